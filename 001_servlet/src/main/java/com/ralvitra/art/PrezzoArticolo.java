package com.ralvitra.art;

/**
 * Il prezzo di un articolo per un cliente: prezzo base IVA esclusa e sconto percentuale del cliente.
 */
public class PrezzoArticolo
{
	private final double prezzoBase;
	private final double percSconto;

	public PrezzoArticolo(double prezzoBase, double percSconto)
	{
		this.prezzoBase= prezzoBase;
		this.percSconto= percSconto;
	}

	public double getPrezzoBase()
	{
		return prezzoBase;
	}

	public double getPercSconto()
	{
		return percSconto;
	}
}
