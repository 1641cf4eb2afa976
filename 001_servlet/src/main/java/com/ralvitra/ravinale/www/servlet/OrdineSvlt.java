/*
 * Order servlet for web-shop customers, built on the base OrdineSvlt and working on Documento
 * beans, with DocumentoCR criteria stored under "CROrd". otherCommands routes the payment, cancel
 * and mail commands, or hands over to _vediOrdineCrypt when the session holds a non-empty
 * "idcrypt". These actions reload the order from the id_documento parameter and throw
 * ORDINE_NON_TROVATO unless isOrdineCliente accepts it. Most then end in showBean, which hides
 * other customers' orders and refreshes pending card payments. beforeSearch narrows searches to
 * the logged-in customer.
 */
package com.ralvitra.ravinale.www.servlet;

import com.ralvitra.anag.TipoPagamento;
import com.ralvitra.anag.Users;
import com.ralvitra.contab.Documento;
import com.ralvitra.contab.DocumentoCR;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.util.AbMessages;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OrdineSvlt extends com.ralvitra.www.servlet.OrdineSvlt
{
	private static final String ORDINE_NON_TROVATO= "Ordine non trovato tra i tuoi ordini";

	protected void fillComboAfterDetail(DBAdapter l_bean, HttpServletRequest req, HttpServletResponse res)
	{
		Documento bean= (Documento)l_bean;
		// The payment types offered depend on the order's shop-pickup flag.
		req.setAttribute("listaTipoPagamento", new TipoPagamento(getApFull(req)).findPagamentiWww(bean.getFlgRitiroNegozio()));
		req.setAttribute("righeDocumento", bean.findRigheDocumento(0, 0));
		// Hides the Italian read-success message after a plain read.
		if (req.getAttribute("msg").equals("Lettura effettuata"))
			req.setAttribute("msg", "");
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res)
	{
	}

	protected DBAdapter getBean(HttpServletRequest req)
	{
		return new Documento(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req)
	{
		return new DocumentoCR(getApFull(req));
	}

	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) 
	{
	}

	protected void payBonifico(HttpServletRequest req, HttpServletResponse res)
	{
		try
		{
			long l_id_documento= getRequestLongParameter(req, "id_documento");
			Documento bean= new Documento(getApFull(req));
			bean.findByPrimaryKey(l_id_documento);
			if (!isOrdineCliente(req, bean))
				throw new Exception(ORDINE_NON_TROVATO);
			// A bank-transfer order is marked paid with today's date. A failed save shows its
			// message, and the order is shown again in every case.
			bean.setDataPagamento(DBAdapter.getToday());
			ResParm rp= bean.save();
			if (!rp.getStatus())
				forceMessage(req, rp.getMsg());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			forceMessage(req, e.getMessage());
		}
		showBean(req, res);
	}
	
	protected void payCc(HttpServletRequest req, HttpServletResponse res)
	{
		try
		{
			long l_id_documento= getRequestLongParameter(req, "id_documento");
			Documento bean= new Documento(getApFull(req));
			bean.findByPrimaryKey(l_id_documento);
			if (!isOrdineCliente(req, bean))
				throw new Exception(ORDINE_NON_TROVATO);
			// Saves the order unchanged. On success the card payment page DocumentoCc.jsp is
			// rendered with the order rows; otherwise the order page is shown with the error.
			ResParm rp= bean.save();
			req.setAttribute("bean", bean);
			if (rp.getStatus())
			{
				forceJspPageRelative("DocumentoCc.jsp", req);
				req.setAttribute("righeDocumento", bean.findRigheDocumento(0, 0));
				callJsp(req, res);
			}
			else
			{
				forceMessage(req, rp.getMsg());
				showBean(req, res);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			forceMessage(req, e.getMessage());
			showBean(req, res);
		}
	}
	
	protected void refreshPayment(HttpServletRequest req, HttpServletResponse res)
	{
		try
		{
			long l_id_documento= getRequestLongParameter(req, "id_documento");
			Documento bean= new Documento(getApFull(req));
			bean.findByPrimaryKey(l_id_documento);
			if (!isOrdineCliente(req, bean))
				throw new Exception(ORDINE_NON_TROVATO);
			long l_id_tipoPagamento= getRequestLongParameter(req, "id_tipoPagamento");
			// Stores the chosen payment type, then rebuilds the detail page directly with the
			// message cleared.
			bean.setId_tipoPagamento(l_id_tipoPagamento);
			bean.save();
			req.setAttribute("bean", bean);
			sendMessage(req, "");
			fillComboAfterDetail(bean, req, res);
			forceJspPageRelative("Documento.jsp", req);
			callJsp(req, res);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			forceMessage(req, e.getMessage());
			showBean(req, res);
		}
	}
	
	protected void cancelOrder(HttpServletRequest req, HttpServletResponse res)
	{
		try
		{
			long l_id_documento= getRequestLongParameter(req, "id_documento");
			Documento bean= new Documento(getApFull(req));
			bean.findByPrimaryKey(l_id_documento);
			if (!isOrdineCliente(req, bean))
				throw new Exception(ORDINE_NON_TROVATO);
			// Cancelling sets both the web order state and the booking state before saving.
			bean.setFlgStatoOrdineWww(99);
			bean.setFlgStatoPrenotazione(100);
			bean.save();
			req.setAttribute("bean", bean);
			sendMessage(req, "Documento annullato");
			showBean(req, res);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			forceMessage(req, e.getMessage());
			showBean(req, res);
		}
	}

	protected void sendMailOrder(HttpServletRequest req, HttpServletResponse res) 
	{
		long l_id= getRequestLongParameter(req, "id_documento");
		Documento bean= new Documento(getApFull(req));
		try
		{
			bean.findByPrimaryKey(l_id);
			if (!isOrdineCliente(req, bean))
				throw new Exception(ORDINE_NON_TROVATO);
			ResParm rp= bean.sendOrderMailMessageRavinale(getLang(req), true, true, false);
			sendMessage(req, rp.getMsg());
		}
		catch (Exception e)
		{
			// Any failure, including an order belonging to another customer, is reported as the
			// generic save-failure message in the user's locale.
			forceMessage(req, AbMessages.getMessage(this.getLocale(req), AbMessages.SAVE_FAIL));
		}
		showBean(req, res);
	}
	
	protected String getCRAttribute(HttpServletRequest req)
	{
		return "CROrd";
	}
	
	protected ResParm beforeSearch(HttpServletRequest req, HttpServletResponse res)
	{
		DocumentoCR CR= new DocumentoCR(getApFull(req));
		fillObject(req, CR);
		// Only a logged-in user is narrowed: the id_clifor, document type and state attributes are
		// set as request attributes. A customer with no clifor id gets "-1" instead of 0.
		if (getLoginUserId(req) != null && getLoginUserId(req) > 0)
		{
			Users user= (Users)getLoginUser(req);
			if (user.getId_clifor() == 0)
				req.setAttribute("id_clifor", "-1");
			else
				req.setAttribute("id_clifor", String.valueOf(user.getId_clifor()));
			req.setAttribute("id_tipoDocumento", getParm("ID_DOC_ORDINE_WWW").getNumeroLong());
			// A negative order state in the criteria is replaced by "0".
			if (CR.getFlgStatoOrdineWww() < 0)
				req.setAttribute("flgStatoOrdineWww", "0");
			req.setAttribute("id_users", "0");
		}
		else
		{
			// Without a login only a blank message is set, and true is returned all the same.
			sendMessage(req, "&nbsp;");
		}
		return new ResParm(true);
	}

	protected void otherCommands(HttpServletRequest req, HttpServletResponse res)
	{
		String idCryptParm= "idcrypt";
		String l_id_ordineCript= (String)req.getSession().getAttribute(idCryptParm);

		// An encrypted order id in the session takes precedence over any cmd.
		if (l_id_ordineCript != null && !l_id_ordineCript.isEmpty())
		{
			_vediOrdineCrypt(req, res);
		}
		else
		{
			String cmd= getCmd(req);

			if (cmd.equals("payBon"))
				payBonifico(req, res);
			else if (cmd.equals("payCc"))
				payCc(req, res);
			else if (cmd.equals("refreshPayment"))
				refreshPayment(req, res);
			else if (cmd.equals("cancelOrder"))
				cancelOrder(req, res);
			else if (cmd.equals("sendMailOrder"))
				sendMailOrder(req, res);
			else
				this.search(req, res);
		}
	}

	@Override
	protected void showBean(HttpServletRequest req, HttpServletResponse res) 
	{
		long l_id_documento= getRequestLongParameter(req, "id_documento");
		Documento bean= new Documento(getApFull(req));
		bean.findByPrimaryKey(l_id_documento);
		// gli ordini degli altri clienti non si vedono
		if (!isOrdineCliente(req, bean))
		{
			// An order that is missing or belongs to another customer is replaced by an empty
			// bean, with id_documento set to "0", before the base display runs.
			req.setAttribute("id_documento", "0");
			bean= new Documento(getApFull(req));
		}
		
		// pagamento con carta di credito (tipo 4) ancora da completare
		if (bean.getDBState() == 1 && 
				bean.getId_tipoPagamento() == 4 &&
				bean.getFlgProcediPagamento() == 1 &&
				bean.getDescTransaction().isEmpty())
		{
			// A new payment-gateway id is requested each time such an order is displayed, before
			// the base display.
			bean.agiornaNuovoId_documentoXpay();
		}
		super.showBean(req, res);
	}

	public void _aggiornaRichiediFatturaMd(HttpServletRequest req, HttpServletResponse res)
	{
		// Both invoice-request handlers update the flag only for a loaded user and an order of
		// that customer, saving through superSave. This one then redisplays the order, while
		// _aggiornaRichiediFattura sends no response itself.
		Users user= (Users)getLoginUser(req);
		ApplParmFull apFull= getApFull(req);
		if (user != null && user.getDBState() == 1)
		{
			Documento bean= new Documento(apFull);
			long l_id_documento= getRequestLongParameter(req, "id_documento");
			long l_flgWwwRichiedeFattura= getRequestLongParameter(req, "flgWwwRichiedeFattura");
			bean.findByPrimaryKey(l_id_documento);
			if (isOrdineCliente(req, bean))
			{
				bean.setFlgWwwRichiedeFattura(l_flgWwwRichiedeFattura);
				bean.superSave();
			}
			showBean(req, res);
		}
	}
	
	public void _aggiornaRichiediFattura(HttpServletRequest req, HttpServletResponse res)
	{
		Users user= (Users)getLoginUser(req);
		ApplParmFull apFull= getApFull(req);
		if (user != null && user.getDBState() == 1)
		{
			Documento bean= new Documento(apFull);
			long l_id_documento= getRequestLongParameter(req, "id_documento");
			long l_flgWwwRichiedeFattura= getRequestLongParameter(req, "flgWwwRichiedeFattura");
			bean.findByPrimaryKey(l_id_documento);
			if (isOrdineCliente(req, bean))
			{
				bean.setFlgWwwRichiedeFattura(l_flgWwwRichiedeFattura);
				bean.superSave();
			}
		}
	}
}
