<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<p>${msg}</p>
<h1>Ordine n. ${bean.id_documento} del ${bean.dataDocumento}</h1>
<p>Cliente: ${bean.nominativoDocumento} - Totale: ${bean.totaleDocumento} EUR</p>
<form action="PayPalDoPayment.abl" method="post">
	<input type="hidden" name="id_ordine" value="${bean.id_documento}">
	<input type="hidden" name="token" value="<c:out value="${param.token}"/>">
	<input type="hidden" name="PayerID" value="<c:out value="${param.PayerID}"/>">
	<input type="submit" value="Conferma il pagamento con PayPal">
</form>
</body></html>
