package com.ralvitra.art;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.Vectumerator;

/**
 * Un valore di una lista di valori (numLista 1 = i valori della caratteristica 1).
 */
public class Lista extends DBAdapter
{
	private long id_lista;
	private int numLista;
	private String descrizione= "";

	public Lista(ApplParmFull apFull)
	{
		super(apFull);
	}

	public Vectumerator<Lista> findLista(int numLista, int page, int rows)
	{
		return find("numLista = ? order by descrizione", page, rows, numLista);
	}

	public String getDescrizione()
	{
		return descrizione;
	}
}
