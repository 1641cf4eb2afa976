package com.ralvitra.cart;

import com.ralvitra.art.Articolo;
import com.ralvitra.art.ArticoloTaglia;
import com.ralvitra.art.ArticoloVariante;
import com.ralvitra.db.DBAdapter;

/**
 * Una riga del carrello: l'articolo letto dal database (Articolo, ArticoloVariante o ArticoloTaglia) e la quantita'.
 */
public class CartItem
{
	private final AcCartObject cartObject;
	private final DBAdapter dbItem;
	private double quantity;

	CartItem(AcCartObject cartObject, DBAdapter dbItem)
	{
		this.cartObject= cartObject;
		this.dbItem= dbItem;
		this.quantity= cartObject.getQuantity();
	}

	boolean isItem(AcCartObject aco)
	{
		return aco.getItemClass() == cartObject.getItemClass() && aco.getItemId().equals(cartObject.getItemId());
	}

	public Object getDbItem()
	{
		return dbItem;
	}

	public double getQuantity()
	{
		return quantity;
	}

	void setQuantity(double quantity)
	{
		this.quantity= quantity;
	}

	/** Il prezzo al pubblico IVA compresa: quello del listino base dell'articolo, lo stesso per ogni utente. */
	public double getPriceWVat(long id_users)
	{
		Articolo articolo;
		if (dbItem instanceof ArticoloTaglia)
			articolo= ((ArticoloTaglia)dbItem).getArticolo();
		else if (dbItem instanceof ArticoloVariante)
			articolo= ((ArticoloVariante)dbItem).getArticolo();
		else
			articolo= (Articolo)dbItem;
		return articolo.getListinoArticoloBase().getPrezzoConIvaLA();
	}
}
