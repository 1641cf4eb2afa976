<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<c:choose>
	<c:when test="${RP.errorCode == 1}"><p>${RP.msg}: sei gi&agrave; un nostro utente.</p></c:when>
	<c:when test="${RP.errorCode == 2}"><p>${RP.msg}: sei gi&agrave; iscritto alla mailing list.</p></c:when>
	<c:when test="${not empty RP and not RP.status}"><p>${RP.msg}</p></c:when>
	<c:when test="${not empty param.eMail}"><p>Iscrizione registrata: ti abbiamo mandato una mail a ${param.eMail}.</p></c:when>
</c:choose>
<form action="Users.abl" method="post">
	<input type="hidden" name="cmd" value="ML"/>
	E-mail <input name="eMail"/> <input type="hidden" name="langMl" value="it"/> <input type="submit" value="Iscriviti"/>
</form>
<p><a href="index.jsp">Home</a></p>
</body></html>
