<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<p>${msg}</p>
<p><a href="index.jsp">Home</a> - <a href="Catalogo.abl?cmd=search&amp;act=back">Torna all'elenco</a></p>
<h1>${bean.nome}</h1>
<p>Codice ${bean.codice}</p>
<p>Questo articolo non ha varianti.</p>
</body></html>
