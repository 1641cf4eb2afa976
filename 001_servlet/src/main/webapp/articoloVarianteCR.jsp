<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<% pageContext.setAttribute("tot", ((com.ralvitra.util.Vectumerator<?>)request.getAttribute("list")).getTotNumberOfRecords()); %>
<c:set var="pageRow" value="${param.pageRow > 0 ? param.pageRow : 0}"/>
<c:set var="pagina" value="${CR.pageNumber > 1 ? CR.pageNumber : 1}"/>
<html><body>
<p>${msg}</p>
<p><a href="index.jsp">Home</a> - <a href="Catalogo.abl?cmd=search&amp;pageRow=${pageRow}">Tutti i tipi</a></p>
<ul>
<c:forEach var="t" items="${listaPadri}">
	<li><a href="Catalogo.abl?cmd=search&amp;id_tipoSel=${t.id_tipo}&amp;pageRow=${pageRow}">${t.nome}</a></li>
</c:forEach>
</ul>
<form action="Catalogo.abl">
	<input type="hidden" name="cmd" value="search"/>
	<input type="hidden" name="id_tipoSel" value="${CR.id_tipoSel}"/>
	Righe per pagina <input name="pageRow" value="${pageRow}"/> <input type="submit" value="Cerca"/>
</form>
<table>
<c:forEach var="av" items="${list}">
	<tr><td><a href="Catalogo.abl?cmd=md&amp;id_articoloVariante=${av.id_articoloVariante}">${av.nomeV}</a></td></tr>
</c:forEach>
</table>
<p>${tot} articoli</p>
<c:if test="${pageRow > 0}">
	<c:if test="${pagina > 1}"><a href="Catalogo.abl?cmd=search&amp;id_tipoSel=${CR.id_tipoSel}&amp;pageRow=${pageRow}&amp;pageNumber=${pagina - 1}">Precedenti</a></c:if>
	<c:if test="${pagina * pageRow < tot}"><a href="Catalogo.abl?cmd=search&amp;id_tipoSel=${CR.id_tipoSel}&amp;pageRow=${pageRow}&amp;pageNumber=${pagina + 1}">Successivi</a></c:if>
</c:if>
</body></html>
