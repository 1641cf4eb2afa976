package com.ralvitra.anag;

import com.ralvitra.db.CRAdapter;

/**
 * Criteri di ricerca delle nazioni.
 */
public class NazioneCR extends CRAdapter
{
	private String lang= "";

	public void setLang(String lang)
	{
		this.lang= lang;
	}
}
