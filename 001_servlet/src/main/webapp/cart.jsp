<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="cart" value="${sessionScope.cart}"/>
<html><body>
<p>${msg}</p>
<p><a href="index.jsp">Home</a> - <a href="Catalogo.abl?cmd=search">Catalogo</a></p>
<h1>Carrello</h1>
<form action="Cart.abl" method="post">
	<input type="hidden" name="cmd" value="modifyItems"/>
	<table>
	<c:forEach var="ci" items="${cart.items}" varStatus="s">
		<tr><td>${ci.dbItem.descrizioneCompleta}</td><td><input name="qt_${s.index}" value="${ci.quantity}"/></td>
		<td>${ci.getPriceWVat(0)}</td><td><a href="Cart.abl?cmd=deleteItem&amp;item=${s.index}">Togli</a></td></tr>
	</c:forEach>
	</table>
	<input type="submit" value="Aggiorna le quantit&agrave;"/>
</form>
<p>Totale articoli: ${cart.totPriceVAT} - Spedizione: ${cart.deliveryCostWVat} - Totale: ${cart.totalWVat}</p>
<p><a href="Cart.abl?cmd=deleteCart">Svuota il carrello</a> - <a href="Cart.abl?cmd=checkOut">Procedi all'ordine</a></p>
</body></html>
