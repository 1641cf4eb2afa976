/*
 * Reads accessory types and lists them all at once, sorted by description.
 */
package com.ralvitra.art;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.Vectumerator;

/**
 * Un tipo di accessorio (Borse, Cinture...).
 */
public class TipoAccessorio extends DBAdapter
{
	private long id_tipoAccessorio;
	private String descrizione= "";

	public TipoAccessorio(ApplParmFull apFull)
	{
		super(apFull);
	}

	public Vectumerator<TipoAccessorio> findAll()
	{
		// 1 = 1 matches every row, so the condition only carries the order by descrizione.
		return find("1 = 1 order by descrizione", 0, 0);
	}

	public long getId_tipoAccessorio()
	{
		return id_tipoAccessorio;
	}

	public String getDescrizione()
	{
		return descrizione;
	}
}
