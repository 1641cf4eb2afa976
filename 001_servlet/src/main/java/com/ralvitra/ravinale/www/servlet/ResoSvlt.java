/*
 * Site version of the returns (reso) servlet. It binds its parent's CRUD flow to Documento and
 * DocumentoCR, shows the page named "reso" and keeps search results under the attribute "CRRes".
 * After a detail load it exposes the document lines, and after each save it sends the return
 * notification mail. The extra command sendMailReso re-sends that mail for the order in the
 * id_ordine parameter. Any other command reaching otherCommands is run as a search.
 */
package com.ralvitra.ravinale.www.servlet;

import com.ralvitra.contab.Documento;
import com.ralvitra.contab.DocumentoCR;
import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.util.AbMessages;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResoSvlt extends com.ralvitra.www.servlet.ResoSvlt {

	protected void fillComboAfterDetail(DBAdapter l_bean, HttpServletRequest req, HttpServletResponse res) {
		Documento bean = (Documento)l_bean;
		// The lines are exposed to the detail page as the request attribute righeDocumento.
		req.setAttribute("righeDocumento", bean.findRigheDocumento(0,0));
		// Only the exact read-confirmation text is blanked; any other message, such as an error,
		// is kept.
		if (req.getAttribute("msg").equals("Lettura effettuata"))
			req.setAttribute("msg", "");
	}//_end fillComboAfterDetail()
	
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
	}//_end fillComboAfterSearch()
	
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Documento(getApFull(req));
	}
	
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new DocumentoCR(getApFull(req));
	}
	
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
	}//_end prepareNewRecord()

	protected void sendMailReso(HttpServletRequest req, HttpServletResponse res) {
		long l_id = getRequestLongParameter(req, "id_ordine");
		Documento bean = new Documento(getApFull(req));
		try {
			bean.findByPrimaryKey(l_id);
			ResParm rp = bean.sendResoMailMessage();
			sendMessage(req, rp.getMsg());
		}
		catch (Exception e) {
			forceMessage(req, AbMessages.getMessage(getLocale(req), AbMessages.SAVE_FAIL));
		}
		showBean(req, res);
	}//_end sendMailReso()
	
	protected String getCRAttribute(HttpServletRequest req) {
		return "CRRes";
	}//_end getCRAttribute()
	
	protected ResParm beforeSearch(HttpServletRequest req, HttpServletResponse res) {
		// With no logged-in user the id_users attribute is not set. The method reports success
		// either way.
		if (getLoginUserId(req) != null) {
			req.setAttribute("id_users", String.valueOf(getLoginUserId(req).longValue()));
		}
		return new ResParm(true);
	}//_end beforeSearch()
	
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		String cmd = getCmd(req);
		if (cmd.equals("sendMailReso")) {
			sendMailReso(req, res);
		}
		else {//lo gestiamo come un find
			search(req, res);
		}
	}//_end otherCommands()
	
	protected String getBeanPageName(HttpServletRequest req) {
		return "reso";
	}//_end getBeanPageName()
	
	/** Invia la mail di notifica del reso */
	protected ResParm afterSave(DBAdapter l_bean, HttpServletRequest req, HttpServletResponse res) {
		Documento bean = (Documento)l_bean;
		// The mail result becomes the save step's result, so the mail's message and status are
		// what the caller sees.
		return bean.sendResoMailMessage();
	}
	
}
