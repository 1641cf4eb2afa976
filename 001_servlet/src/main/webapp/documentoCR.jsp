<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<p>${msg}</p>
<p><a href="index.jsp">Home</a> - <a href="Ordine.abl?cmd=search">Ordini in corso</a> - <a href="Ordine.abl?cmd=search&amp;flgStatoOrdineWww=99">Ordini annullati</a></p>
<table>
<c:forEach var="o" items="${list}">
	<tr><td><a href="Ordine.abl?cmd=md&amp;id_documento=${o.id_documento}">Ordine ${o.id_documento}</a></td><td>${o.dataDocumento}</td><td>${o.nominativoDocumento}</td></tr>
</c:forEach>
</table>
</body></html>
