<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<p>${msg}</p>
<p><a href="index.jsp">Home</a> - <a href="Ordine.abl?cmd=search">I miei ordini</a></p>
<h1>Ordine n. ${bean.id_documento} del ${bean.dataDocumento}</h1>
<p>Cliente: ${bean.nominativoDocumento} - Pagamento: ${bean.tipoPagamento.descrizione}</p>
<p><c:choose><c:when test="${bean.flgRitiroNegozio == 1}">Ritiro in negozio</c:when>
<c:otherwise>Spedizione: ${bean.presso} ${bean.indirizzoSped} ${bean.numeroCivicoSped} ${bean.capSped} ${bean.cittaSped} ${bean.provinciaSped}</c:otherwise></c:choose></p>
<table>
<tr><th>Articolo</th><th>Quantit&agrave;</th><th>Prezzo IVA compresa</th><th>Sconto %</th></tr>
<c:forEach var="r" items="${righeDocumento}">
	<tr><td>${r.descrizioneRiga}</td><td>${r.quantita}</td><td>${r.prezzoPubblicoConIva}</td><td>${r.sconto}</td></tr>
</c:forEach>
</table>
<p>Spese di trasporto: ${bean.speseTrasporto}</p>
<p>Note: ${bean.note}</p>
</body></html>
