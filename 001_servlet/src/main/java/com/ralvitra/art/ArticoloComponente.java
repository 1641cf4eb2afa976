/*
 * Maps one component line of a composed article: the parent is id_articolo, the part is
 * id_componente, and quantita is how much of it goes in.
 */
package com.ralvitra.art;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.Vectumerator;

/**
 * Un componente di un articolo composto: quantita dell'articolo id_componente.
 */
public class ArticoloComponente extends DBAdapter
{
	private long id_articoloComponente;
	private long id_articolo;
	private long id_componente;
	private double quantita;

	public ArticoloComponente(ApplParmFull apFull)
	{
		super(apFull);
	}

	public Vectumerator<ArticoloComponente> findByArticolo(long id_articolo)
	{
		return find("id_articolo = ? order by id_articoloComponente", 0, 0, id_articolo);
	}

	public Articolo getComponente()
	{
		Articolo articolo= new Articolo(getApFull());
		// Loads the component article anew on each call.
		articolo.findByPrimaryKey(id_componente);
		return articolo;
	}

	public double getQuantita()
	{
		return quantita;
	}
}
