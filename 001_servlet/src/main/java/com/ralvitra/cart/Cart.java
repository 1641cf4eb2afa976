package com.ralvitra.cart;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.DoubleOperator;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Il carrello della sessione: le righe, il ritiro in negozio, le spese di spedizione e altre spese (IVA esclusa e compresa).
 */
public class Cart
{
	// nomi dei parametri (tabella parm)
	public static final String P_DELIVERY_COST= "P_DELIVERY_COST";
	public static final String P_DELIVERY_FREE_ABOVE= "P_DELIVERY_FREE_ABOVE";
	public static final String P_PROCEDI_PAGAMENTO= "P_PROCEDI_PAGAMENTO";
	public static final String P_CHECKOUTMSG= "P_CHECKOUTMSG";

	private final Vector<CartItem> items= new Vector<>();
	private long flgPickup;
	private double deliveryCost;
	private double deliveryCostWVat;
	private double moreCost;
	private double moreCostWVat;

	/** Aggiunge l'articolo letto dal database, o ne somma la quantita' se e' gia' nel carrello. */
	public void addItem(ApplParmFull apFull, AcCartObject aco) throws ReflectiveOperationException
	{
		for (CartItem ci : items)
			if (ci.isItem(aco))
			{
				ci.setQuantity(ci.getQuantity()+ aco.getQuantity());
				return;
			}
		DBAdapter dbItem= aco.getItemClass().getConstructor(ApplParmFull.class).newInstance(apFull);
		dbItem.findByPrimaryKey(((Number)aco.getItemId()).longValue());
		items.add(new CartItem(aco, dbItem));
	}

	/** La quantita' della riga n (da 0); 0 o meno la toglie. */
	public void setQuantity(int n, double quantity)
	{
		if (quantity <= 0)
			items.remove(n);
		else
			items.get(n).setQuantity(quantity);
	}

	public void removeItem(int n)
	{
		items.remove(n);
	}

	public int getSize()
	{
		return items.size();
	}

	public Enumeration<CartItem> getItems()
	{
		return items.elements();
	}

	/** Il totale delle righe IVA compresa. */
	public double getTotPriceVAT()
	{
		DoubleOperator tot= new DoubleOperator(0);
		for (CartItem ci : items)
			tot.add(ci.getPriceWVat(0) * ci.getQuantity());
		return tot.getResult();
	}

	/** Il totale IVA compresa: righe, spedizione e altre spese. */
	public double getTotalWVat()
	{
		DoubleOperator tot= new DoubleOperator(getTotPriceVAT());
		tot.add(deliveryCostWVat);
		tot.add(moreCostWVat);
		return tot.getResult();
	}

	public long getFlgPickup()
	{
		return flgPickup;
	}

	public void setFlgPickup(long flgPickup)
	{
		this.flgPickup= flgPickup;
	}

	/** Le spese di spedizione IVA esclusa e IVA compresa. */
	public void setDeliveryCost(double deliveryCost, double deliveryCostWVat)
	{
		this.deliveryCost= deliveryCost;
		this.deliveryCostWVat= deliveryCostWVat;
	}

	public double getDeliveryCost()
	{
		return deliveryCost;
	}

	public double getDeliveryCostWVat()
	{
		return deliveryCostWVat;
	}

	public double getMoreCost()
	{
		return moreCost;
	}

	public double getMoreCostWVat()
	{
		return moreCostWVat;
	}
}
