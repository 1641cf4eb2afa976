/*
 * Carries the search criteria that Documento.findByCR binds into its query. Each value is bound
 * twice, so one value both switches a test off and supplies the compared value.
 */
package com.ralvitra.contab;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

/**
 * Criteri di ricerca dei documenti: 0 (flgStatoOrdineWww -1) = criterio non chiesto; id_clifor -1 = nessun documento;
 * id_users = i documenti del cliente di quell'utente.
 */
public class DocumentoCR extends CRAdapter
{
	private long id_clifor;
	private long id_tipoDocumento;
	/**
	 * Defaults to -1 because the query skips this test only for a negative value, which leaves 0
	 * usable as a real state; the other criteria are off at 0.
	 */
	private long flgStatoOrdineWww= -1;
	private long id_users;

	public DocumentoCR()
	{
	}

	public DocumentoCR(ApplParmFull apFull)
	{
		super(apFull);
	}

	public long getId_clifor()
	{
		return id_clifor;
	}

	public void setId_clifor(long id_clifor)
	{
		this.id_clifor= id_clifor;
	}

	public long getId_tipoDocumento()
	{
		return id_tipoDocumento;
	}

	public void setId_tipoDocumento(long id_tipoDocumento)
	{
		this.id_tipoDocumento= id_tipoDocumento;
	}

	public long getFlgStatoOrdineWww()
	{
		return flgStatoOrdineWww;
	}

	public void setFlgStatoOrdineWww(long flgStatoOrdineWww)
	{
		this.flgStatoOrdineWww= flgStatoOrdineWww;
	}

	public long getId_users()
	{
		return id_users;
	}

	public void setId_users(long id_users)
	{
		this.id_users= id_users;
	}
}
