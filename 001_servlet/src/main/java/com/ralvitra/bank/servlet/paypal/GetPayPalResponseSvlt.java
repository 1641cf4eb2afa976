/*
 * Handles the buyer's return from PayPal. It reads the payment details for the token, loads the
 * order into the request as bean and lets the subclass prepare the page. It then shows either the
 * confirmation page or the failure message.
 */
package com.ralvitra.bank.servlet.paypal;

import com.ralvitra.bank.paypal.PayPalResp;
import com.ralvitra.contab.Documento;
import com.ralvitra.servlet.AbSvlt;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Ritorno da PayPal (id_ordine, token, PayerID): legge il pagamento (GetExpressCheckoutDetails) e mostra
 * l'ordine da confermare, con il modulo verso PayPalDoPayment.abl.
 */
public abstract class GetPayPalResponseSvlt extends AbSvlt
{
	protected void performCommand(HttpServletRequest req, HttpServletResponse res)
	{
		long l_id_ordine= getRequestLongParameter(req, "id_ordine");
		PayPalResp ppResponse= PayPalResp.chiama(getApFull(req), l_id_ordine, "GetExpressCheckoutDetails",
				"TOKEN", getRequestParameter(req, "token"));
		Documento ordine= new Documento(getApFull(req));
		ordine.findByPrimaryKey(l_id_ordine);
		req.setAttribute("bean", ordine);
		// The hook runs before the page is chosen, whatever the outcome, and receives the raw
		// PayPal response.
		preparePaymenResPage(req, res, ppResponse);
		// Only an ACK starting with Success leads to the confirmation form.
		if (ppResponse.isSuccess())
			forceJspPageRelative("payPalConferma.jsp", req);
		else
		{
			forceMessage(req, "Pagamento non riuscito");
			forceJspPageRelative("pagamentoEsito.jsp", req);
		}
		callJsp(req, res);
	}

	protected abstract void preparePaymenResPage(HttpServletRequest req, HttpServletResponse res, PayPalResp ppResponse);
}
