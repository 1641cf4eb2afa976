package com.ralvitra.servlet;

import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.util.AbMessages;
import com.ralvitra.util.Vectumerator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base delle servlet di un'entita': cmd search (ricerca), md (dettaglio), ni (nuovo), sql (salva).
 * La ricerca chiama findByCR(CR, pagina, righe) dell'entita' di getBean.
 */
public abstract class AbCrudSvlt extends AbSvlt
{
	protected void performCommand(HttpServletRequest req, HttpServletResponse res)
	{
		String cmd= getCmd(req);
		if (cmd.equals("search"))
			search(req, res);
		else if (cmd.equals("md"))
			showBean(req, res);
		else if (cmd.equals("ni"))
		{
			prepareNewRecord(req, res);
			setJspPage(getBeanPageName(req)+ ".jsp", req);
			callJsp(req, res);
		}
		else if (cmd.equals("sql"))
			sqlActions(req, res);
		else
			otherCommands(req, res);
	}

	protected abstract DBAdapter getBean(HttpServletRequest req);

	protected CRAdapter getBeanCR(HttpServletRequest req)
	{
		return null;
	}

	/** Il nome della pagina del bean: la classe di getBean con l'iniziale minuscola. */
	protected String getBeanPageName(HttpServletRequest req)
	{
		String name= getBean(req).getClass().getSimpleName();
		return Character.toLowerCase(name.charAt(0))+ name.substring(1);
	}

	protected int getPageNumber(HttpServletRequest req)
	{
		return (int)getRequestLongParameter(req, "pageNumber");
	}

	protected int getPageRow(HttpServletRequest req)
	{
		return 0;
	}

	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res)
	{
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res)
	{
	}

	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res)
	{
		req.setAttribute("bean", getBean(req));
	}

	/** Prima della ricerca (puo' mettere criteri negli attributi della richiesta); se fallisce la ricerca non si fa. */
	protected ResParm beforeSearch(HttpServletRequest req, HttpServletResponse res)
	{
		return new ResParm(true);
	}

	/** L'attributo di sessione che tiene i criteri dell'ultima ricerca. */
	protected String getCRAttribute(HttpServletRequest req)
	{
		return "CR";
	}

	/** true: la ricerca senza login non trova niente. */
	protected boolean isSecureServlet(HttpServletRequest req)
	{
		return false;
	}

	protected void search(HttpServletRequest req, HttpServletResponse res)
	{
		ResParm rp= beforeSearch(req, res);
		CRAdapter CR= getBeanCR(req);
		fillObject(req, CR);
		DBAdapter bean= getBean(req);
		Long id_users= getLoginUserId(req);
		if (!rp.getStatus() || isSecureServlet(req) && (id_users == null || id_users <= 0))
		{
			sendMessage(req, rp.getMsg());
			req.setAttribute("list", new Vectumerator<DBAdapter>());
		}
		else try
		{
			req.setAttribute("list", bean.getClass().getMethod("findByCR", CR.getClass(), int.class, int.class)
					.invoke(bean, CR, getPageNumber(req), getPageRow(req)));
		}
		catch (ReflectiveOperationException e)
		{
			handleDebug(e);
		}
		req.setAttribute("CR", CR);
		req.getSession().setAttribute(getCRAttribute(req), CR);
		fillComboAfterSearch(CR, req, res);
		setJspPage(getBeanPageName(req)+ "CR.jsp", req);
		callJsp(req, res);
	}

	/** Il bean letto con la chiave della richiesta (id_ + tabella). */
	protected void showBean(HttpServletRequest req, HttpServletResponse res)
	{
		DBAdapter bean= getBean(req);
		bean.findByPrimaryKey(getRequestLongParameter(req, bean.getKeyName()));
		req.setAttribute("bean", bean);
		sendMessage(req, AbMessages.getMessage(getLang(req), AbMessages.READ_OK));
		fillComboAfterDetail(bean, req, res);
		String page= newDispathcerAfterShowBean(bean, req, res);
		if (!page.isEmpty())
			forceJspPageRelative(page, req);
		setJspPage(getBeanPageName(req)+ ".jsp", req);
		callJsp(req, res);
	}

	/** Dopo la lettura di showBean: la pagina da mostrare al posto di quella del bean, "" per quella. */
	protected String newDispathcerAfterShowBean(DBAdapter bean, HttpServletRequest req, HttpServletResponse res)
	{
		return "";
	}

	/** Riempie il bean dalla richiesta (letto prima, se ha la chiave), lo salva e chiama afterSave. */
	protected void sqlActions(HttpServletRequest req, HttpServletResponse res)
	{
		DBAdapter bean= getBean(req);
		long id= getRequestLongParameter(req, bean.getKeyName());
		if (id > 0)
			bean.findByPrimaryKey(id);
		fillObject(req, bean);
		ResParm rp= bean.save();
		if (rp.getStatus())
			rp= afterSave(bean, req, res);
		sendMessage(req, rp.getStatus() ? AbMessages.getMessage(getLang(req), AbMessages.SAVE_OK)
				: AbMessages.getMessage(getLang(req), AbMessages.SAVE_FAIL)+ " "+ rp.getMsg());
		req.setAttribute("bean", bean);
		fillComboAfterDetail(bean, req, res);
		setJspPage(getBeanPageName(req)+ ".jsp", req);
		callJsp(req, res);
	}

	protected ResParm afterSave(DBAdapter bean, HttpServletRequest req, HttpServletResponse res)
	{
		return new ResParm(true);
	}
}
