<%@ page contentType="text/html; charset=UTF-8" %>
<html><body>Logged in as <%= request.getRemoteUser() %>. <a href="index.jsp">Back</a></body></html>
