package com.ralvitra.db;

/**
 * Base dei bean di ricerca: i campi si riempiono dalla richiesta e li legge il finder dell'entita'.
 */
public abstract class CRAdapter
{
	private ApplParmFull apFull;

	public CRAdapter()
	{
	}

	public CRAdapter(ApplParmFull apFull)
	{
		this.apFull= apFull;
	}

	public ApplParmFull getApFull()
	{
		return apFull;
	}
}
