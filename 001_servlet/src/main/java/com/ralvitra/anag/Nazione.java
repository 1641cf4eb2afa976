package com.ralvitra.anag;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.Vectumerator;

/**
 * Una nazione (tabella nazione), di sola lettura: la chiave id_nazione e' un codice ("I", "D", ...),
 * non il long di DBAdapter, quindi si legge con findByPrimaryKey(String) e non si salva.
 */
public class Nazione extends DBAdapter
{
	private String id_nazione= "";
	private String descrizione= "";
	private long flgCee;
	private double costoSpedizione;

	public Nazione(ApplParmFull apFull)
	{
		super(apFull);
	}

	public void findByPrimaryKey(String id_nazione)
	{
		loadFirst("id_nazione = ?", id_nazione);
	}

	/** Le nazioni attive, per descrizione (una sola lingua: lang non cambia la descrizione). */
	public Vectumerator<Nazione> findAllAttive(String lang)
	{
		return find("flgAttiva = 1 order by descrizione", 0, 0);
	}

	public String getId_nazione()
	{
		return id_nazione;
	}

	public String getDescrizione()
	{
		return descrizione;
	}

	public long getFlgCee()
	{
		return flgCee;
	}

	public double getCostoSpedizione()
	{
		return costoSpedizione;
	}
}
