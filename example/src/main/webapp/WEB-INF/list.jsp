<%@ page contentType="text/html; charset=UTF-8" import="cn.com.do1.common.dac.Pager,cn.com.do1.common.dictionary.DictShow,cn.com.do1.common.util.DateUtil,cn.com.do1.example.PersonPO" %>
<%@ taglib prefix="dqdp" uri="/do1-common-tags" %>
<% Pager pager = (Pager) request.getAttribute("pager");
   String name = request.getParameter("searchValue.name"), status = request.getParameter("searchValue.status");
   String url = "person!list.action?searchValue.name=" + java.net.URLEncoder.encode(name == null ? "" : name, "UTF-8")
           + "&searchValue.status=" + java.net.URLEncoder.encode(status == null ? "" : status, "UTF-8"); %>
<html>
<head><title>Persons</title></head>
<body>
<h1>Persons</h1>
<form action="person!list.action">
    Name <input name="searchValue.name">
    Status <%= DictShow.getTypeSelect("person_status", "searchValue.status", status) %>
    <input type="submit" value="Search">
</form>
<table border="1">
    <tr><th>Name</th><th>Status</th><th>Birthday</th></tr>
<% for (Object o : pager.getPageData() == null ? java.util.Collections.emptyList() : pager.getPageData()) { PersonPO p = (PersonPO) o; %>
    <tr><td><%= p.getName() %></td><td><%= DictShow.getShowDesc("person_status", p.getStatus()) %></td><td><%= DateUtil.format(p.getBirthday(), "yyyy-MM-dd") %></td></tr>
<% } %>
</table>
<dqdp:pager name="pager" url="<%= url %>" style=""/>
</body>
</html>
