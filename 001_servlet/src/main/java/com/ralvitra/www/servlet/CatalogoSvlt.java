package com.ralvitra.www.servlet;

import com.ralvitra.art.Articolo;
import com.ralvitra.art.Tipo;
import com.ralvitra.servlet.AbCrudSvlt;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base del catalogo: il tipo scelto nella richiesta e le risposte di solo testo.
 */
public abstract class CatalogoSvlt extends AbCrudSvlt
{
	private static final long serialVersionUID = 1L;

	/** Il tipo di id_tipoSel o, se manca, quello dell'articolo id_articolo; null se nessuno. */
	protected Tipo getTipo(HttpServletRequest req)
	{
		long id_tipo= getRequestLongParameter(req, "id_tipoSel");
		long id_articolo= getRequestLongParameter(req, "id_articolo");
		if (id_tipo == 0 && id_articolo > 0)
		{
			Articolo articolo= new Articolo(getApFull(req));
			articolo.findByPrimaryKey(id_articolo);
			id_tipo= articolo.getId_tipo();
		}
		if (id_tipo == 0)
			return null;
		Tipo tipo= new Tipo(getApFull(req));
		tipo.findByPrimaryKey(id_tipo);
		return tipo;
	}

	/** Il testo come corpo della risposta (text/html, UTF-8). */
	protected void sendHtmlMsgResponse(HttpServletRequest req, HttpServletResponse res, String msg)
	{
		res.setContentType("text/html;charset=UTF-8");
		try
		{
			res.getWriter().write(msg);
		}
		catch (IOException e)
		{
			handleDebug(e);
		}
	}
}
