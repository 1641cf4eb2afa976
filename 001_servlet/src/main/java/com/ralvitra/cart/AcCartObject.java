package com.ralvitra.cart;

import com.ralvitra.db.DBAdapter;

/**
 * Cosa mettere nel carrello: la classe dell'articolo (Articolo, ArticoloVariante o ArticoloTaglia), la sua chiave e la quantita'.
 */
public class AcCartObject
{
	private final Class<? extends DBAdapter> itemClass;
	private final Object itemId;
	private final double quantity;

	public AcCartObject(Class<? extends DBAdapter> itemClass, Object itemId, double quantity)
	{
		this.itemClass= itemClass;
		this.itemId= itemId;
		this.quantity= quantity;
	}

	public Class<? extends DBAdapter> getItemClass()
	{
		return itemClass;
	}

	public Object getItemId()
	{
		return itemId;
	}

	public double getQuantity()
	{
		return quantity;
	}
}
