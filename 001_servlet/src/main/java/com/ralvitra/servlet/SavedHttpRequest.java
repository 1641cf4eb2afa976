package com.ralvitra.servlet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Una richiesta messa da parte (nella sessione) per rifarla dopo: indirizzo, servlet, parametri e attributi.
 */
public class SavedHttpRequest
{
	private String completeRequestedURI= "";
	private String servletPath= "";
	private final Map<String, String> parameters= new HashMap<>();

	public String getCompleteRequestedURI()
	{
		return completeRequestedURI;
	}

	public void setCompleteRequestedURI(String completeRequestedURI)
	{
		this.completeRequestedURI= completeRequestedURI;
	}

	public void setServletPath(String servletPath)
	{
		this.servletPath= servletPath;
	}

	/** I parametri e gli attributi di testo della richiesta (l'attributo vince sul parametro omonimo). */
	public void setAllParametersNAttributes(HttpServletRequest req)
	{
		for (String nome : Collections.list(req.getParameterNames()))
			parameters.put(nome, req.getParameter(nome));
		for (String nome : Collections.list(req.getAttributeNames()))
			if (req.getAttribute(nome) instanceof String)
				parameters.put(nome, (String)req.getAttribute(nome));
	}

	public Map<String, String> getParameters()
	{
		return parameters;
	}
}
