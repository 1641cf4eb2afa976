package com.ralvitra.art;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;

/**
 * Una variante di un articolo; i testi per lingua con setDescTxtLang.
 */
public class ArticoloVariante extends DBAdapter
{
	private long id_articoloVariante;
	private long id_articolo;
	private String codiceVariante= "";
	private String nomeV= "";

	public ArticoloVariante(ApplParmFull apFull)
	{
		super(apFull);
	}

	public void findArticoloVarianteByCodiceVariante(String codiceVariante)
	{
		loadFirst("codiceVariante = ?", codiceVariante);
	}

	public void setId_articolo(long id_articolo)
	{
		this.id_articolo= id_articolo;
	}

	public void setCodiceVariante(String codiceVariante)
	{
		this.codiceVariante= codiceVariante;
	}

	public void setNomeV(String nomeV)
	{
		this.nomeV= nomeV;
	}
}
