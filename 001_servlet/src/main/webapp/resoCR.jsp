<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<p>${msg}</p>
<p><a href="index.jsp">Home</a></p>
<h1>Resi: scegli il documento</h1>
<table>
<c:forEach var="d" items="${list}">
	<tr><td><a href="Reso.abl?cmd=md&amp;id_documento=${d.id_documento}">Documento ${d.id_documento}</a></td><td>${d.dataDocumento}</td></tr>
</c:forEach>
</table>
</body></html>
