<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<p>${msg}</p>
<p><a href="index.jsp">Home</a> - <a href="Catalogo.abl?cmd=search&amp;act=back">Torna all'elenco</a></p>
<h1>${bean.nomeV}</h1>
<p>${bean.articolo.nome} (${bean.articolo.codice})</p>
<p>Prezzo IVA compresa: ${bean.articolo.listinoArticoloBase.prezzoConIvaLA} &euro;</p>
<p>Immagini:
<c:forEach var="k" begin="1" end="3">
	<a href="Catalogo.abl?cmd=md&amp;id_articoloVariante=${bean.id_articoloVariante}&amp;act=zoom&amp;imgNumber=${k}">${k}</a>
</c:forEach>
<c:if test="${not empty imgNumber}">- ingrandita: ${imgNumber}</c:if>
</p>
<h2>Varianti</h2>
<ul>
<c:forEach var="v" items="${listaArticoliVariante}">
	<li><a href="Catalogo.abl?cmd=md&amp;id_articoloVariante=${v.id_articoloVariante}">${v.nomeV}</a></li>
</c:forEach>
</ul>
<h2>Accessori</h2>
<ul>
<c:forEach var="a" items="${listaAccessori}">
	<li><c:forEach var="t" items="${listaTipiAccessorio}"><c:if test="${t.id_tipoAccessorio == a.id_tipoAccessorio}">${t.descrizione}:</c:if></c:forEach>
	<a href="Catalogo.abl?cmd=md&amp;id_articoloVariante=${a.id_articoloVarianteAcc}">${a.articoloVarianteAcc.nomeV}</a></li>
</c:forEach>
</ul>
<h2>Caratteristiche</h2>
<ul>
<c:forEach var="c" items="${listaCaratteristicheArticolo}">
	<li>${c.nome}: ${c.valore}</li>
</c:forEach>
</ul>
<h2>Componenti</h2>
<ul>
<c:forEach var="c" items="${listaArticoloComponenti}">
	<li>${c.quantita} x ${c.componente.nome}</li>
</c:forEach>
</ul>
<c:if test="${not empty listaTaglieArticolo}">
<h2>Taglie</h2>
<ul>
<c:forEach var="t" items="${listaTaglieArticolo}">
	<li>${t.taglia.codice} <a href="Catalogo.abl?cmd=aggiornaQuantitaTaglie&amp;id_articoloTaglia=${t.id_articoloTaglia}">disponibilità</a></li>
</c:forEach>
</ul>
</c:if>
<form action="Cart.abl" method="post">
	<input type="hidden" name="cmd" value="addItem"/>
	<input type="hidden" name="id" value="av_${bean.id_articoloVariante}"/>
	Quantità <input name="qt" value="1"/> <input type="submit" value="Aggiungi al carrello"/>
</form>
</body></html>
