package com.ralvitra.anag;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.Vectumerator;

/**
 * Un tipo di pagamento. flgTipoPagamento: 1 bonifico, 2 carta di credito, 3 PayPal, 4 contanti, 5 contrassegno;
 * flgWww 1 = offerto sul sito, flgRitiro/flgSpedizione 1 = per gli ordini ritirati in negozio / spediti.
 */
public class TipoPagamento extends DBAdapter
{
	private long id_tipoPagamento;
	private String descrizione= "";
	private long flgTipoPagamento;
	private long flgWww;
	private long flgRitiro;
	private long flgSpedizione;

	public TipoPagamento(ApplParmFull apFull)
	{
		super(apFull);
	}

	/** I pagamenti del sito per gli ordini ritirati in negozio (flgPickup 1) o spediti. */
	public Vectumerator<TipoPagamento> findPagamentiWww(long flgPickup)
	{
		return find("flgWww = 1 and if(? = 1, flgRitiro, flgSpedizione) = 1 order by id_tipoPagamento", 0, 0, flgPickup);
	}

	public long getId_tipoPagamento()
	{
		return id_tipoPagamento;
	}

	public String getDescrizione()
	{
		return descrizione;
	}

	public long getFlgTipoPagamento()
	{
		return flgTipoPagamento;
	}
}
