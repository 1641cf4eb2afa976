package com.ralvitra.contab;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.DoubleOperator;

/**
 * Un codice IVA con la sua aliquota (percentuale).
 */
public class Iva extends DBAdapter
{
	private long id_iva;
	private String descrizione= "";
	private double aliquota;

	public Iva(ApplParmFull apFull)
	{
		super(apFull);
	}

	/** L'aliquota del codice IVA id_iva, 0 se non c'e'. */
	public static double getAliquota(ApplParmFull apFull, long id_iva)
	{
		Iva iva= new Iva(apFull);
		iva.findByPrimaryKey(id_iva);
		return iva.aliquota;
	}

	/** L'importo senza IVA di un importo IVA compresa, al centesimo. */
	public static double scorpora(ApplParmFull apFull, long id_iva, double importoConIva)
	{
		return new DoubleOperator(importoConIva / (1 + getAliquota(apFull, id_iva) / 100)).getResult();
	}
}
