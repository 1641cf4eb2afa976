/*
 * Handles the Sella bank payment response for this site. For a response with error code "0",
 * recordOrder marks the order Documento paid with today's dates and the authorization code, sets
 * its web order state to 1, and saves it. Only after a successful save does it create a child
 * document and send the order mail. preparePaymenResPage loads the same order from the database
 * and hands it to the result page as the request attribute "bean".
 */
package com.ralvitra.ravinale.www.servlet;

import com.ralvitra.bank.sella.SellaResp;
import com.ralvitra.bank.servlet.sella.GetSellaResponseSvlt;
import com.ralvitra.cart.Cart;
import com.ralvitra.contab.Documento;
import com.ralvitra.db.ApplParm;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RicevutaSellaSvlt extends GetSellaResponseSvlt {

	/**
	 * Built once by getAp2 and then shared by every instance of this class.
	 */
	protected static ApplParmFull ap2 = null;
	
	protected void recordOrder(HttpServletRequest req, HttpServletResponse res, SellaResp sellaRes) {
		ApplParmFull apFull = getApFull(req);
		if (sellaRes != null && sellaRes.getMyerrorcode().equals("0")) {
			long l_id_ordine = sellaRes.getId_ordine();
			Documento bean = new Documento(apFull);
			bean.findByPrimaryKey(l_id_ordine);
			bean.setDataPagamento(DBAdapter.getToday());
			bean.setDataTransaction(DBAdapter.getToday());
			bean.setDescTransaction(sellaRes.getMyauthcode());
			bean.setFlgPagata(1L);
			bean.setFlgStatoOrdineWww(1L);
			ResParm rp = bean.save();
			// Steps after this check run only for a stored paid order, so a failed save creates no
			// child document and sends no mail.
			if (rp.getStatus()) {//se non ci sono stati errori
				//crea il documento figlio: fattura se richiesta, altrimenti ricevuta
				if (bean.getFlgWwwRichiedeFattura() == 1L) {//se richiesta fattura 
					long l_id_tipodocFatturaDifferita = 22;
					bean.creaDocumentoFiglio(bean.getId_clifor(), l_id_tipodocFatturaDifferita, null, false);
				}
				else {//altrimenti se richiesta ricevuta
					long l_id_tipodocRicevuta = 23;//ricevuta fiscale
					bean.creaDocumentoFiglio(bean.getId_clifor(), l_id_tipodocRicevuta, null, false);
				}
				rp = bean.sendOrderMailMessageRavinale(getLang(req), true, true, false);
			}
		}
	}//_end recordOrder()
	
	protected void preparePaymenResPage(HttpServletRequest req, HttpServletResponse res, SellaResp sellaRes) {
		long l_id_ordine = 0;
		// With no response, the lookup below uses order id 0.
		if (sellaRes != null)
			l_id_ordine = sellaRes.getId_ordine();
		Documento bean = new Documento(getApFull());
		bean.findByPrimaryKey(l_id_ordine);//lo carichiamo dal DB
		req.setAttribute("bean", bean);
	}//_end preparePaymenResPage()
	
	protected String getCheckOutMailMessage() {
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

	public void _test(HttpServletRequest req, HttpServletResponse res) {
	}

}
