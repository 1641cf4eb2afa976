/*
 * Reads price list rows. Articolo calls findListinoBase to get the list with flgBase = 1, whose
 * id_listino picks the article's price row.
 */
package com.ralvitra.anag;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;

/**
 * Un listino prezzi; quello base ha flgBase = 1.
 */
public class Listino extends DBAdapter
{
	private long id_listino;
	private String nome= "";
	private int flgBase;

	public Listino(ApplParmFull apFull)
	{
		super(apFull);
	}

	public void findListinoBase()
	{
		loadFirst("flgBase = 1");
	}

	public long getId_listino()
	{
		return id_listino;
	}
}
