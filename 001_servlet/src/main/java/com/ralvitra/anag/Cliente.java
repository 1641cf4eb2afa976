package com.ralvitra.anag;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;

/**
 * Un cliente: un Clifor di tipo "C", nella stessa tabella.
 */
public class Cliente extends Clifor
{
	public Cliente(ApplParmFull apFull)
	{
		super(apFull);
	}

	protected Class<? extends DBAdapter> getTableClass()
	{
		return Clifor.class;
	}

	/** Un altro cliente ha lo stesso codice fiscale (non vuoto). */
	public boolean isCodFiscDuplicated()
	{
		return !getCodFisc().isEmpty() && isDuplicated("codFisc", getCodFisc());
	}

	/** Un altro cliente ha la stessa partita iva (non vuota). */
	public boolean isPIvaDuplicated()
	{
		return !getPIva().isEmpty() && isDuplicated("pIva", getPIva());
	}

	private boolean isDuplicated(String colonna, String valore)
	{
		return find(colonna+ " = ? and flgTipo = ? and id_clifor <> ?", 1, 1, valore, "C", getId_clifor())
				.getTotNumberOfRecords() > 0;
	}
}
