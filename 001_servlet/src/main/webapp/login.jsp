<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<p>${msg}</p>
<p><a href="index.jsp">Home</a></p>
<c:if test="${not empty sessionScope.utenteLogon}"><p>Sei entrato come ${sessionScope.utenteLogon.login}.</p></c:if>
<form action="Logon.abl" method="post">
	<input type="hidden" name="thePage" value="login.jsp"/>
	Login <input name="login"/> Password <input type="password" name="pwd"/> <input type="submit" value="Entra"/>
</form>
</body></html>
