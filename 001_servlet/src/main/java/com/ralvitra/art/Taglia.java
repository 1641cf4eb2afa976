/*
 * Maps a size row. ArticoloTaglia reads its codice to append it to a size's full description.
 */
package com.ralvitra.art;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;

/**
 * Una taglia (S, M, L...).
 */
public class Taglia extends DBAdapter
{
	private long id_taglia;
	private String codice= "";

	public Taglia(ApplParmFull apFull)
	{
		super(apFull);
	}

	public String getCodice()
	{
		return codice;
	}
}
