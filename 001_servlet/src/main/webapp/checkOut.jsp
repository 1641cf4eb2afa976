<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="cart" value="${sessionScope.cart}"/>
<c:set var="utente" value="${sessionScope.utenteLogon}"/>
<html><body>
<p>${msg}</p>
<p><a href="index.jsp">Home</a> - <a href="Cart.abl?cmd=checkCart">Carrello</a></p>
<h1>Ordine</h1>
<table>
<c:forEach var="ci" items="${cart.items}">
	<tr><td>${ci.dbItem.descrizioneCompleta}</td><td>${ci.quantity}</td><td>${ci.getPriceWVat(0)}</td></tr>
</c:forEach>
</table>
<p>Spedizione: ${cart.deliveryCostWVat} - Totale: ${cart.totalWVat}</p>
<p>${cart.flgPickup == 1 ? 'Ritiro in negozio' : 'Spedizione'}:
	<a href="Cart.abl?cmd=checkOut&amp;flgPickup=${1 - cart.flgPickup}">${cart.flgPickup == 1 ? 'fatevelo spedire' : 'ritiratelo in negozio'}</a></p>
<c:choose>
<c:when test="${not empty utente}">
<p>Cliente: ${utente.descrizione}</p>
<form action="Cart.abl" method="post">
	<input type="hidden" name="cmd" value="aggiornaNazione"/>
	Nazione <select name="id_nazione"><c:forEach var="n" items="${listaNazioni}">
		<option value="${n.id_nazione}" ${n.id_nazione == utente.clifor.id_nazione ? 'selected' : ''}>${n.descrizione}</option></c:forEach>
	</select> <input type="submit" value="Cambia nazione"/>
</form>
<form action="Cart.abl" method="post">
	<input type="hidden" name="cmd" value="recordOrder"/>
	Pagamento <select name="id_tipoPagamento"><c:forEach var="tp" items="${listaTipoPagamento}">
		<option value="${tp.id_tipoPagamento}">${tp.descrizione}</option></c:forEach>
	</select>
	Note <input name="note"/> <input type="submit" value="Conferma l'ordine"/>
</form>
<h2>I tuoi ordini</h2>
<c:forEach var="o" items="${list}"><p><a href="Ordine.abl?cmd=md&amp;id_documento=${o.id_documento}">Ordine ${o.id_documento}</a> ${o.dataDocumento}</p></c:forEach>
</c:when>
<c:otherwise>
<h2>Sei gi&agrave; registrato?</h2>
<form action="Cart.abl" method="post">
	<input type="hidden" name="cmd" value="logOn"/>
	Login <input name="login"/> Password <input type="password" name="pwd"/> <input type="submit" value="Entra"/>
</form>
<form action="Cart.abl" method="post">
	<input type="hidden" name="cmd" value="lostPassword"/>
	Password dimenticata? E-mail <input name="eMail"/> <input type="submit" value="Mandami la password"/>
</form>
<h2>Nuovo cliente</h2>
<form action="Cart.abl" method="post">
	<input type="hidden" name="cmd" value="saveUser"/>
	<p>Login <input name="login" value="${bean.login}"/> E-mail <input name="eMail" value="${bean.EMail}"/>
	Password <input type="password" name="pwd"/></p>
	<p>Nome <input name="nome" value="${bean.nome}"/> Cognome <input name="cognome" value="${bean.cognome}"/>
	Azienda <input name="nominativo" value="${bean.nominativo}"/></p>
	<p>Codice fiscale <input name="codFisc"/> Partita IVA <input name="pIva"/> Telefono <input name="telefono" value="${bean.telefono}"/></p>
	<p>Indirizzo <input name="indirizzo"/> N. <input name="numeroCivico"/> CAP <input name="cap"/>
	Citt&agrave; <input name="citta"/> Provincia <input name="provincia"/>
	Nazione <select name="id_nazione"><c:forEach var="n" items="${listaNazioni}">
		<option value="${n.id_nazione}">${n.descrizione}</option></c:forEach>
	</select></p>
	<p><input type="checkbox" name="ckDestinazioneDiversa" value="1"/> Spedire a un altro indirizzo: presso <input name="pressoDD"/>
	indirizzo <input name="indirizzoDD"/> N. <input name="numeroCivicoDD"/> CAP <input name="capComuneDD"/>
	Citt&agrave; <input name="descrizioneComuneDD"/> Provincia <input name="provinciaComuneDD"/></p>
	<input type="submit" value="Registrati"/>
</form>
</c:otherwise>
</c:choose>
</body></html>
