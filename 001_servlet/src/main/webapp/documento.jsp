<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<p>${msg}</p>
<p><a href="index.jsp">Home</a> - <a href="Ordine.abl?cmd=search">I miei ordini</a></p>
<h1>Ordine n. ${bean.id_documento} del ${bean.dataDocumento}</h1>
<c:set var="pagamento" value="${bean.tipoPagamento}"/>
<p>Cliente: ${bean.nominativoDocumento} - Pagamento: ${pagamento.descrizione}</p>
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
<c:set var="ordine" value="Ordine.abl?id_documento=${bean.id_documento}&amp;cmd="/>
<c:choose><c:when test="${bean.flgStatoOrdineWww == 99}"><p>Ordine annullato</p></c:when><c:otherwise>
<c:choose><c:when test="${not empty bean.dataPagamento}"><p>Pagato il ${bean.dataPagamento}</p></c:when><c:otherwise>
<p><a href="${ordine}payBon">Ho pagato con bonifico</a> - <a href="${ordine}payCc">Paga con carta</a><c:if
	test="${pagamento.flgTipoPagamento == 3}"> - <a href="PayPal.abl?id_ordine=${bean.id_documento}">Paga con PayPal</a></c:if></p>
<form action="Ordine.abl" method="post">
	<input type="hidden" name="cmd" value="refreshPayment"/>
	<input type="hidden" name="id_documento" value="${bean.id_documento}"/>
	<select name="id_tipoPagamento"><c:forEach var="tp" items="${listaTipoPagamento}">
		<option value="${tp.id_tipoPagamento}" ${tp.id_tipoPagamento == bean.id_tipoPagamento ? 'selected' : ''}>${tp.descrizione}</option>
	</c:forEach></select> <input type="submit" value="Cambia pagamento"/>
</form>
</c:otherwise></c:choose>
<form action="Ordine.abl" method="post">
	<input type="hidden" name="cmd" value="aggiornaRichiediFatturaMd"/>
	<input type="hidden" name="id_documento" value="${bean.id_documento}"/>
	<input type="checkbox" name="flgWwwRichiedeFattura" value="1" ${bean.flgWwwRichiedeFattura == 1 ? 'checked' : ''}/> Voglio la fattura
	<input type="submit" value="Aggiorna"/>
</form>
<p><a href="${ordine}sendMailOrder">Mandami di nuovo l'ordine per mail</a> - <a href="${ordine}cancelOrder">Annulla l'ordine</a></p>
</c:otherwise></c:choose>
</body></html>
