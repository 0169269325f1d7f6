<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>do1-common example</title></head>
<body>
<h1>do1-common example</h1>
<ul>
    <li><a href="person!list.action">The person list</a> (paged, searchable)</li>
    <li><a href="login.jsp">Log in</a> (HTTP basic: user / pass), then <a href="person!whoami.action">who am I</a></li>
</ul>
<p>The JSON calls, the dictionary servlets and the JCryption handshake are listed in the README.</p>
</body>
</html>
