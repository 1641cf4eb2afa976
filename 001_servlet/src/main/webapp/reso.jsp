<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<p>${msg}</p>
<p><a href="index.jsp">Home</a> - <a href="Reso.abl?cmd=search">I miei documenti</a></p>
<h1>Reso del documento n. ${bean.id_documento} del ${bean.dataDocumento}</h1>
<table>
<tr><th>Articolo</th><th>Quantit&agrave;</th><th>Prezzo IVA compresa</th></tr>
<c:forEach var="r" items="${righeDocumento}">
	<tr><td>${r.descrizioneRiga}</td><td>${r.quantita}</td><td>${r.prezzoPubblicoConIva}</td></tr>
</c:forEach>
</table>
<form action="Reso.abl" method="post">
	<input type="hidden" name="cmd" value="sql"/>
	<input type="hidden" name="id_documento" value="${bean.id_documento}"/>
	Cosa rendi e perch&eacute;<br/><textarea name="noteReso" rows="5" cols="60">${bean.noteReso}</textarea><br/>
	<input type="submit" value="Chiedi il reso"/>
</form>
<c:if test="${not empty bean.noteReso}"><p><a href="Reso.abl?cmd=sendMailReso&amp;id_ordine=${bean.id_documento}&amp;id_documento=${bean.id_documento}">Manda di nuovo l'avviso di reso</a></p></c:if>
</body></html>
