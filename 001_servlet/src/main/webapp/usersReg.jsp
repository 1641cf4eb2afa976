<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<p>${msg}</p>
<c:if test="${not empty bean}"><p>Sei registrato come ${bean.login}.</p></c:if>
<p><a href="index.jsp">Home</a> - <a href="Users.abl?cmd=md">I miei dati</a></p>
</body></html>
