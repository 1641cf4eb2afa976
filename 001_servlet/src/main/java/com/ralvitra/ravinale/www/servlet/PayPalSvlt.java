/*
 * Site subclass of the library PayPalSvlt and the base of PayPalDoPaymentSvlt. It supplies the
 * checkout mail text and the second-database parameters used by the payment servlets here. It
 * declares preparePaymenResPage for both SellaResp and PayPalResp responses.
 */
package com.ralvitra.ravinale.www.servlet;

import com.ralvitra.bank.paypal.PayPalResp;
import com.ralvitra.bank.sella.SellaResp;
import com.ralvitra.cart.Cart;
import com.ralvitra.db.ApplParm;
import com.ralvitra.db.ApplParmFull;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PayPalSvlt extends com.ralvitra.bank.servlet.paypal.PayPalSvlt {

	protected static ApplParmFull ap2 = null;
	
	protected void recordOrder(HttpServletRequest req, HttpServletResponse res, SellaResp sellaRes) {
		// Only a Sella response whose error code is exactly the string "0" counts as successful.
		if (sellaRes != null && sellaRes.getMyerrorcode().equals("0")) {
			long l_id_ordine = sellaRes.getId_ordine();
		}
	}//_end recordOrder()
	
	protected void preparePaymenResPage(HttpServletRequest req, HttpServletResponse res, SellaResp sellaRes) {
		long l_id_ordine = 0;
		if (sellaRes != null)
			l_id_ordine = sellaRes.getId_ordine();
	}//_end preparePaymenResPage()
	
	protected String getCheckOutMailMessage(){
		return getParm(Cart.P_CHECKOUTMSG).getTesto();//Messaggio di checkout
	}
	
	//parametri di connessione al secondo database
	protected ApplParmFull getAp2() {
		// The driver is read as an integer and the name, user and password as text from the main
		// application parameters. The result is cached in this class's static ap2.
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
	
	protected void preparePaymenResPage(HttpServletRequest req, HttpServletResponse res, PayPalResp ppResponse) {
		long l_id_ordine = 0;
		if (ppResponse != null)
			l_id_ordine = ppResponse.getId_ordine();
	}//_end preparePaymenResPage()
	
	
}
