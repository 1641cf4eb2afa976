/*
 * Completes a PayPal payment on the order side. When the PayPal response reports the payment done,
 * recordOrder loads the order Documento by the response's order id, marks it paid with today's
 * dates and the PayPal transaction id, and saves it. Only if the save succeeds does it send the
 * order mail. It builds on this package's PayPalSvlt.
 */
package com.ralvitra.ravinale.www.servlet;

import com.ralvitra.bank.paypal.PayPalResp;
import com.ralvitra.cart.Cart;
import com.ralvitra.contab.Documento;
import com.ralvitra.db.ApplParm;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PayPalDoPaymentSvlt extends PayPalSvlt {

	/**
	 * Second-database connection parameters, built on the first getAp2 call and then shared by
	 * every instance of this class. This static hides the like-named one in PayPalSvlt, so each
	 * class builds its own copy.
	 */
	protected static ApplParmFull ap2 = null;
	
	/**
	 * Overload taking a PayPalResp; it does not override the SellaResp version in PayPalSvlt.
	 */
	protected void recordOrder(HttpServletRequest req, HttpServletResponse res, PayPalResp ppResponse) {
		ApplParmFull apFull = getApFull(req);
		if (ppResponse != null && ppResponse.isPaymentDone()) {
			long l_id_ordine = ppResponse.getId_ordine();
			Documento bean = new Documento(apFull);
			bean.findByPrimaryKey(l_id_ordine);
			bean.setDataPagamento(DBAdapter.getToday());
			bean.setDataTransaction(DBAdapter.getToday());
			bean.setDescTransaction(ppResponse.getTRANSACTIONID());
			bean.setFlgPagata(1L);
			ResParm rp = bean.save();
			// A failed save leaves the order unmailed, so no order mail goes out for an order that
			// is not stored as paid.
			if (rp.getStatus()) {//se non ci sono stati errori
				rp = bean.sendOrderMailMessage(getLang(req), true, true, false);
			}
		}
	}//_end recordOrder()
	
	protected void preparePaymenResPage(HttpServletRequest req, HttpServletResponse res, PayPalResp ppResponse) {
		long l_id_ordine = 0;
		if (ppResponse != null)
			l_id_ordine = ppResponse.getId_ordine();
	}//_end preparePaymenResPage()
	
	protected String getCheckOutMailMessage(){
		return getParm(Cart.P_CHECKOUTMSG).getTesto();//Messaggio di checkout
	}
	//parametri di connessione al secondo database
	protected ApplParmFull getAp2() {
		if (ap2 == null) {
			ap2 = new ApplParmFull(new ApplParm(
				getApFull().getParm("DBDRIVER2").getNumeroInt(),
				getApFull().getParm("DBNAME2").getTesto(),
				getApFull().getParm("USER2").getTesto(),
				getApFull().getParm("PASSWORD2").getTesto()
			));
		}
		return ap2;
	}
}
