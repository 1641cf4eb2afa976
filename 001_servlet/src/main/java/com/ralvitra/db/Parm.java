package com.ralvitra.db;

/**
 * Una riga della tabella parm (nome, testo, numero): "" e 0 quando manca.
 */
public class Parm
{
	private final String testo;
	private final double numero;

	public Parm(String testo, double numero)
	{
		this.testo= testo == null ? "" : testo;
		this.numero= numero;
	}

	public String getTesto()
	{
		return testo;
	}

	public int getNumeroInt()
	{
		return (int)numero;
	}

	public long getNumeroLong()
	{
		return (long)numero;
	}

	public double getNumeroDouble()
	{
		return numero;
	}
}
