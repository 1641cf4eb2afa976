package com.ralvitra.www.servlet;

import com.ralvitra.servlet.AbCrudSvlt;

import javax.servlet.http.HttpServletRequest;

/**
 * Base dei resi: i documenti dell'utente collegato, la ricerca chiede il login.
 */
public abstract class ResoSvlt extends AbCrudSvlt
{
	private static final long serialVersionUID = 1L;

	protected boolean isSecureServlet(HttpServletRequest req)
	{
		return true;
	}
}
