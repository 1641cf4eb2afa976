<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="shr" value="${sessionScope.savedHttpRequest}"/>
<html><body>
<p>${msg}</p>
<p>Il tuo browser deve accettare i cookie per continuare.</p>
<form action="${shr.completeRequestedURI}" method="post">
	<c:forEach var="p" items="${shr.parameters}"><input type="hidden" name="${p.key}" value="${p.value}"/></c:forEach>
	<input type="submit" value="Continua"/>
</form>
</body></html>
