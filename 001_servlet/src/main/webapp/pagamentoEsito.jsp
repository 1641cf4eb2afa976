<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<p>${msg}</p>
<p><a href="index.jsp">Home</a> - <a href="Ordine.abl?cmd=search">I miei ordini</a></p>
<h1>Ordine n. ${bean.id_documento} del ${bean.dataDocumento}</h1>
<p>Cliente: ${bean.nominativoDocumento} - Totale: ${bean.totaleDocumento} EUR</p>
<p><c:choose><c:when test="${bean.flgPagata == 1}">Pagato il ${bean.dataPagamento}</c:when><c:otherwise>Non pagato</c:otherwise></c:choose></p>
</body></html>
