package com.ralvitra.bank.servlet.paypal;

import com.ralvitra.bank.paypal.PayPalResp;
import com.ralvitra.contab.Documento;
import com.ralvitra.servlet.AbSvlt;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Pagamento PayPal dell'ordine id_ordine.
 * Senza token avvia il pagamento (SetExpressCheckout per il totale dell'ordine) e manda l'acquirente alla
 * pagina di PayPal (parametro PAYPAL_PAGE_URL + token), che torna a PayPalResponse.abl.
 * Con token e PayerID (il modulo di conferma) esegue il pagamento (DoExpressCheckoutPayment), chiama
 * recordOrder e preparePaymenResPage e mostra l'esito.
 */
public abstract class PayPalSvlt extends AbSvlt
{
	public static final String P_PAGE_URL= "PAYPAL_PAGE_URL";

	protected void performCommand(HttpServletRequest req, HttpServletResponse res)
	{
		long l_id_ordine= getRequestLongParameter(req, "id_ordine");
		Documento ordine= new Documento(getApFull(req));
		ordine.findByPrimaryKey(l_id_ordine);
		req.setAttribute("bean", ordine);
		String importo= String.format(Locale.ROOT, "%.2f", ordine.getTotaleDocumento());
		if (getRequestParameter(req, "token").isEmpty())
		{
			String url= req.getRequestURL().toString();
			url= url.substring(0, url.lastIndexOf('/') + 1);
			PayPalResp ppResponse= PayPalResp.chiama(getApFull(req), l_id_ordine, "SetExpressCheckout",
					"PAYMENTREQUEST_0_AMT", importo, "PAYMENTREQUEST_0_CURRENCYCODE", "EUR",
					"PAYMENTREQUEST_0_PAYMENTACTION", "Sale", "PAYMENTREQUEST_0_INVNUM", String.valueOf(l_id_ordine),
					"RETURNURL", url+ "PayPalResponse.abl?id_ordine="+ l_id_ordine,
					"CANCELURL", url+ "Ordine.abl?cmd=md&id_documento="+ l_id_ordine);
			if (ppResponse.isSuccess())
			{
				try
				{
					res.sendRedirect(getParm(P_PAGE_URL).getTesto()+ URLEncoder.encode(ppResponse.getToken(), UTF_8));
				}
				catch (IOException e)
				{
					handleDebug(e);
				}
				return;
			}
			forceMessage(req, "Pagamento non avviato");
		}
		else
		{
			PayPalResp ppResponse= PayPalResp.chiama(getApFull(req), l_id_ordine, "DoExpressCheckoutPayment",
					"TOKEN", getRequestParameter(req, "token"), "PAYERID", getRequestParameter(req, "PayerID"),
					"PAYMENTREQUEST_0_AMT", importo, "PAYMENTREQUEST_0_CURRENCYCODE", "EUR",
					"PAYMENTREQUEST_0_PAYMENTACTION", "Sale");
			recordOrder(req, res, ppResponse);
			forceMessage(req, ppResponse.isPaymentDone() ? "Pagamento effettuato" : "Pagamento non effettuato");
			ordine.findByPrimaryKey(l_id_ordine);//ricaricato dopo recordOrder
			preparePaymenResPage(req, res, ppResponse);
		}
		forceJspPageRelative("pagamentoEsito.jsp", req);
		callJsp(req, res);
	}

	/** Registra il pagamento nell'ordine: nulla qui, lo fa la servlet che esegue il pagamento. */
	protected void recordOrder(HttpServletRequest req, HttpServletResponse res, PayPalResp ppResponse)
	{
	}

	protected abstract void preparePaymenResPage(HttpServletRequest req, HttpServletResponse res, PayPalResp ppResponse);
}
