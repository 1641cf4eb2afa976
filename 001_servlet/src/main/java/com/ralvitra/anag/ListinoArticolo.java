package com.ralvitra.anag;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;

/**
 * Il prezzo (IVA compresa) di un articolo in un listino.
 */
public class ListinoArticolo extends DBAdapter
{
	private long id_listinoArticolo;
	private long id_articolo;
	private long id_listino;
	private double prezzoConIvaLA;

	public ListinoArticolo(ApplParmFull apFull)
	{
		super(apFull);
	}

	/** La riga dell'articolo nel listino; se manca resta nuova, con i due id gia' impostati. */
	public void findListinoArticolo(long id_articolo, long id_listino)
	{
		if (!loadFirst("id_articolo = ? and id_listino = ?", id_articolo, id_listino))
		{
			setId_articolo(id_articolo);
			setId_listino(id_listino);
		}
	}

	public void setId_articolo(long id_articolo)
	{
		this.id_articolo= id_articolo;
	}

	public void setId_listino(long id_listino)
	{
		this.id_listino= id_listino;
	}

	public double getPrezzoConIvaLA()
	{
		return prezzoConIvaLA;
	}

	public void setPrezzoConIvaLA(double prezzoConIvaLA)
	{
		this.prezzoConIvaLA= prezzoConIvaLA;
	}
}
