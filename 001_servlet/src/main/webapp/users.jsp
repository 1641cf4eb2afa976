<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="cli" value="${bean.clifor}"/>
<c:set var="dd" value="${cli.currentDD}"/>
<html><body>
<p>${msg}</p>
<p><a href="index.jsp">Home</a><c:if test="${not empty bean.callingJsp}"> - <a href="${bean.callingJsp}">Indietro</a></c:if></p>
<h1>Utente</h1>
<form action="Users.abl" method="post">
	<input type="hidden" name="cmd" value="sql"/>
	<p>Login (e-mail) <input name="login" value="${bean.login}"/> E-mail <input name="eMail" value="${bean.EMail}"/>
	Password <input type="password" name="pwd" value="${bean.pwd}"/></p>
	<p>Nome <input name="nome" value="${bean.nome}"/> Cognome <input name="cognome" value="${bean.cognome}"/>
	Azienda <input name="nominativo" value="${bean.nominativo}"/></p>
	<p>Codice fiscale <input name="codFisc" value="${cli.codFisc}"/> Partita IVA <input name="pIva" value="${cli.PIva}"/></p>
	<p>Indirizzo <input name="indirizzo" value="${cli.indirizzo}"/> N. <input name="numeroCivico" value="${cli.numeroCivico}"/>
	CAP <input name="cap" value="${cli.cap}"/> Citt&agrave; <input name="citta" value="${cli.citta}"/>
	Provincia <input name="provincia" value="${cli.provincia}"/>
	Nazione <select name="id_nazione"><c:forEach var="n" items="${listaNazioni}">
		<option value="${n.id_nazione}" ${n.id_nazione == cli.id_nazione ? 'selected' : ''}>${n.descrizione}</option></c:forEach>
	</select></p>
	<p>Telefono <input name="telefono" value="${bean.telefono}"/> Cellulare <input name="cellulare" value="${cli.cellulare}"/></p>
	<p>Spedire a un altro indirizzo: presso <input name="pressoDD" value="${dd.pressoDD}"/>
	indirizzo <input name="indirizzoDD" value="${dd.indirizzoDD}"/> N. <input name="numeroCivicoDD" value="${dd.numeroCivicoDD}"/>
	CAP <input name="capComuneDD" value="${dd.capComuneDD}"/> Citt&agrave; <input name="descrizioneComuneDD" value="${dd.descrizioneComuneDD}"/>
	Provincia <input name="provinciaComuneDD" value="${dd.provinciaComuneDD}"/></p>
	<p><input type="checkbox" name="flgMl" value="1" ${bean.flgMl == 1 ? 'checked' : ''}/> Iscrivimi alla mailing list
	<%-- dopo la casella: senza spunta si manda 0 --%><input type="hidden" name="flgMl" value="0"/></p>
	<input type="submit" value="Salva"/>
</form>
<h2>Sei gi&agrave; cliente?</h2>
<form action="Users.abl" method="post">
	<input type="hidden" name="cmd" value="checkUCF"/>
	Codice fiscale <input name="codFiscR"/> <input type="submit" value="Crea il mio utente"/>
</form>
</body></html>
