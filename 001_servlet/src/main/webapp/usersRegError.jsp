<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<p>${msg}</p>
<form action="Users.abl" method="post">
	<input type="hidden" name="cmd" value="checkUCF"/>
	Codice fiscale <input name="codFiscR"/> <input type="submit" value="Riprova"/>
</form>
<p><a href="index.jsp">Home</a> - <a href="Users.abl">Nuovo utente</a></p>
</body></html>
