/*
 * Maps name/value characteristics of an article. Articolo.getCaratteristicheArticolo lists them
 * through the package-private findByArticolo, in id order.
 */
package com.ralvitra.art;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.Vectumerator;

/**
 * Una caratteristica di un articolo: nome e valore (Materiale: cotone).
 */
public class CaratteristicaArticolo extends DBAdapter
{
	private long id_caratteristicaArticolo;
	private long id_articolo;
	private String nome= "";
	private String valore= "";

	public CaratteristicaArticolo(ApplParmFull apFull)
	{
		super(apFull);
	}

	Vectumerator<CaratteristicaArticolo> findByArticolo(long id_articolo)
	{
		// Ordering by id keeps the display order stable between reads.
		return find("id_articolo = ? order by id_caratteristicaArticolo", 0, 0, id_articolo);
	}

	public String getNome()
	{
		return nome;
	}

	public String getValore()
	{
		return valore;
	}
}
