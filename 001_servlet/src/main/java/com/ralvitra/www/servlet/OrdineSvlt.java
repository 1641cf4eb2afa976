package com.ralvitra.www.servlet;

import com.ralvitra.contab.Documento;
import com.ralvitra.servlet.AbCrudSvlt;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base degli ordini del cliente collegato: la ricerca chiede il login.
 */
public abstract class OrdineSvlt extends AbCrudSvlt
{
	private static final long serialVersionUID = 1L;

	protected boolean isSecureServlet(HttpServletRequest req)
	{
		return true;
	}

	/** Il codice idcrypt della richiesta (il link della mail) va nella sessione, dove lo legge otherCommands. */
	protected void performCommand(HttpServletRequest req, HttpServletResponse res)
	{
		if (!getRequestParameter(req, "idcrypt").isEmpty())
			req.getSession().setAttribute("idcrypt", getRequestParameter(req, "idcrypt"));
		super.performCommand(req, res);
	}

	/** Mostra l'ordine del codice idcrypt della sessione (il link della mail); il codice passa in ordineCrypt. */
	public void _vediOrdineCrypt(HttpServletRequest req, HttpServletResponse res)
	{
		String idCrypt= (String)req.getSession().getAttribute("idcrypt");
		req.getSession().removeAttribute("idcrypt");
		req.getSession().setAttribute("ordineCrypt", idCrypt);
		Documento ordine= new Documento(getApFull(req));
		ordine.findByIdCrypt(idCrypt);
		req.setAttribute("id_documento", String.valueOf(ordine.getId_documento()));
		showBean(req, res);
	}

	/** L'ordine e' del cliente collegato, o quello del link della mail seguito in questa sessione. */
	protected boolean isOrdineCliente(HttpServletRequest req, Documento ordine)
	{
		com.ralvitra.common.Users user= getLoginUser(req);
		return ordine.getId_documento() > 0 && (user != null && user.getId_clifor() > 0 && user.getId_clifor() == ordine.getId_clifor()
				|| ordine.getIdCrypt().equals(req.getSession().getAttribute("ordineCrypt")));
	}
}
