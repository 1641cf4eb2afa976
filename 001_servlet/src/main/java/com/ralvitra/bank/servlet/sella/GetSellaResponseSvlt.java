package com.ralvitra.bank.servlet.sella;

import com.ralvitra.bank.sella.SellaResp;
import com.ralvitra.servlet.AbSvlt;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Ritorno da Banca Sella (a = negozio, b = esito cifrato): fa decifrare l'esito, chiama recordOrder e
 * preparePaymenResPage e mostra l'esito; il codice di errore 0 e' il pagamento effettuato.
 */
public abstract class GetSellaResponseSvlt extends AbSvlt
{
	protected void performCommand(HttpServletRequest req, HttpServletResponse res)
	{
		SellaResp sellaRes= SellaResp.decripta(getApFull(req), getRequestParameter(req, "a"), getRequestParameter(req, "b"));
		recordOrder(req, res, sellaRes);
		preparePaymenResPage(req, res, sellaRes);
		forceMessage(req, sellaRes.getMyerrorcode().equals("0") ? "Pagamento effettuato" : "Pagamento non effettuato");
		forceJspPageRelative("pagamentoEsito.jsp", req);
		callJsp(req, res);
	}

	protected abstract void recordOrder(HttpServletRequest req, HttpServletResponse res, SellaResp sellaRes);

	protected abstract void preparePaymenResPage(HttpServletRequest req, HttpServletResponse res, SellaResp sellaRes);
}
