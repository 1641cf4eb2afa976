<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<p>${msg}</p>
<p><a href="Ordine.abl?cmd=md&amp;id_documento=${bean.id_documento}">Torna all'ordine</a></p>
<h1>Pagamento con carta dell'ordine n. ${bean.id_documento}</h1>
<p>Transazione n. ${bean.id_documentoXpay} - Pagamento: ${bean.tipoPagamento.descrizione}</p>
<table>
<tr><th>Articolo</th><th>Quantit&agrave;</th><th>Prezzo IVA compresa</th><th>Sconto %</th></tr>
<c:forEach var="r" items="${righeDocumento}">
	<tr><td>${r.descrizioneRiga}</td><td>${r.quantita}</td><td>${r.prezzoPubblicoConIva}</td><td>${r.sconto}</td></tr>
</c:forEach>
</table>
<p>Spese di trasporto: ${bean.speseTrasporto}</p>
</body></html>
