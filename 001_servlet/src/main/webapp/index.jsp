<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<p>${msg}</p>
<h1>Negozio</h1>
<p><a href="Catalogo.abl?cmd=search">Catalogo</a></p>
</body></html>
