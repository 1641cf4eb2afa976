/*
 * Catalog servlet for the web shop that specialises a base CatalogoSvlt so that its detail and
 * search pages work on article variants. getBean supplies an ArticoloVariante, showBean decides
 * whether to show an article or one of its variants, and fillComboAfterDetail then publishes the
 * lookup lists the variant page needs. search and _searchAv query variants through an ArticoloCR
 * built from request parameters, with flgNascondi and flgEscludiWeb set to 0. search also keeps
 * its criteria in the session under "CR", so that act "back" can restore them together with the
 * page number.
 */
package com.ralvitra.ravinale.www.servlet;

import com.ralvitra.art.Articolo;
import com.ralvitra.art.ArticoloCR;
import com.ralvitra.art.ArticoloComponente;
import com.ralvitra.art.ArticoloTaglia;
import com.ralvitra.art.ArticoloVariante;
import com.ralvitra.art.Lista;
import com.ralvitra.art.TipoAccessorio;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CatalogoSvlt extends com.ralvitra.www.servlet.CatalogoSvlt
{
	private static final long serialVersionUID = -5684833919477899107L;

	protected int getPageRow(HttpServletRequest req)
	{
		// Casts the long request parameter to int; values beyond int range wrap.
		return (int)getRequestLongParameter(req, "pageRow");
	}

	/**
	 * Runs after a variant has been read. The bean is cast to ArticoloVariante without a check,
	 * and every list goes into a request attribute for the JSP.
	 */
	protected void fillComboAfterDetail(DBAdapter l_bean, HttpServletRequest req, HttpServletResponse res)
	{
		ApplParmFull apFull= getApFull(req);
		try
		{
			ArticoloCR CR= new ArticoloCR(apFull);
			fillObject(req, CR);
			CR.setFlgDisponibile(1);
			req.setAttribute("listaPadri", getTipo(req).findPadri());

			CR.setFlgUsaDisponibilita(1);
			ArticoloVariante bean= (ArticoloVariante)l_bean;
			req.setAttribute("listaArticoliVariante", bean.getArticolo().findArticoliVarianti(0,0));
			CR.setId_tipoSel(bean.getArticolo().getId_tipo());
			req.setAttribute("listaAccessori", bean.getAccessori());
			req.setAttribute("listaTipiAccessorio", new TipoAccessorio(apFull).findAll());
			req.setAttribute("listaCaratteristicheArticolo", bean.getArticolo().getCaratteristicheArticolo());
			req.setAttribute("listaArticoloComponenti", new ArticoloComponente(apFull).findByArticolo(bean.getId_articolo()));
			// Sizes are listed only for types whose flgUsaTagliaEffettivo is 2.
			if (bean.getArticolo().getTipo().getFlgUsaTagliaEffettivo() == 2)
				req.setAttribute("listaTaglieArticolo", new ArticoloTaglia(apFull).findByArticoloVariante(bean.getId_articoloVariante()));
			req.setAttribute("CR", CR);
			if (getAct(req).equals("zoom"))
			{
				String imgNumber= getRequestParameter(req, "imgNumber");
				req.setAttribute("imgNumber", imgNumber);
			}
			// Clears the standard read-success message, in either Italian or English, so the page
			// shows no notice after a plain read.
			if (req.getAttribute("msg").equals("Lettura effettuata") || req.getAttribute("msg").equals("Read Ok"))
				req.setAttribute("msg", "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			forceMessage(req, e.getMessage());
		}
	}

	@Override
	protected void showBean(HttpServletRequest req, HttpServletResponse res)
	{
		ApplParmFull apFull= getApFull(req);

		ArticoloCR CR= new ArticoloCR(apFull);
		fillObject(req, CR);
		CR.setFlgNascondi(0);
		CR.setFlgEscludiWeb(0);
		req.setAttribute("CR", CR);

		if (getAct(req).equals("articolo"))
		{
			super.showBean(req, res);
		}
		else
		{
			// Missing parameters come back as 0, which the branches below treat as absent.
			long l_id_articoloVariante= getRequestLongParameter(req, "id_articoloVariante");
			long l_id_articolo= getRequestLongParameter(req, "id_articolo");
			Articolo articolo= new Articolo(apFull);
			// When only a variant id is given, the parent article id is published as a request
			// attribute; the local l_id_articolo stays 0.
			if (l_id_articolo == 0 && l_id_articoloVariante > 0)
			{
				ArticoloVariante av= new ArticoloVariante(apFull);
				av.findByPrimaryKey(l_id_articoloVariante);
				req.setAttribute("id_articolo", av.getId_articolo());
			}
			// For types that use variants and no chosen variant, the article's base variant is
			// shown. An article without a base variant falls back to article.jsp in search mode
			// with empty criteria.
			if (l_id_articoloVariante == 0 && (getTipo(req) != null && getTipo(req).getFlgUsaVarianti() == 1))
			{
				articolo.findByPrimaryKey(l_id_articolo);
				if (articolo.getArticoloVarianteBase() == null)
				{
					req.setAttribute("md", "search");
					req.setAttribute("CR", new ArticoloCR());
					req.setAttribute("bean", articolo);
					setJspPage("/articolo.jsp", req);
					callJsp(req, res);
				}
				else
				{
					req.setAttribute("id_articoloVariante", articolo.getArticoloVarianteBase().getId_articoloVariante());
					super.showBean(req, res);
				}
			}
			else
			{
				// Drops any bean attribute left by earlier processing before delegating.
				req.removeAttribute("bean");
				super.showBean(req, res);
			}
		}
	}

	protected void fillComboAfterSearch(CRAdapter CRA, HttpServletRequest req, HttpServletResponse res)
	{
		ArticoloCR CR= (ArticoloCR)CRA;
		req.setAttribute("listaPadri", CR.getTipo().findPadri());
	}

	protected DBAdapter getBean(HttpServletRequest req)
	{
		return new ArticoloVariante(getApFull(req));
	}

	protected String getBeanPageName(HttpServletRequest req)
	{
		String jspPage= "";
		// Search requests use the article page name; every other command uses the variant page.
		if (getCmd(req).equals("search"))
			jspPage= "/articolo";
		else
			jspPage= "/articoloVariante";
		return jspPage;
	}

	protected void search(HttpServletRequest req, HttpServletResponse res)
	{
		ApplParmFull apFull= getApFull(req);

		ArticoloCR CR= new ArticoloCR(apFull);
		if (getAct(req).equals("back"))
		{
			// On "back" the criteria saved by the previous search are reused, and their page
			// number is forwarded when positive. With nothing in the session, a fresh criteria
			// object is used.
			CR= (ArticoloCR)req.getSession().getAttribute("CR");
			if (CR != null)
			{
				if (CR.getPageNumber() > 0)
					req.setAttribute("pageNumber", String.valueOf(CR.getPageNumber()));
			}
			else
				CR= new ArticoloCR(apFull);
		}
		else
			fillObject(req, CR);

		// Request parameters are applied again in every case, so values sent with a "back" request
		// override the restored ones.
		fillObject(req, CR);
		// The selected type becomes the filtering type.
		CR.setId_tipo(CR.getId_tipoSel());
		CR.setFlgNascondi(0);
    CR.setFlgEscludiWeb(0);
		req.setAttribute("list", new ArticoloVariante(apFull).findWebByArticoloCR(CR, getPageNumber(req), getPageRow(req)));

		req.setAttribute("listaPadri", CR.getTipo().findPadri());
		Lista lista= new Lista(getApFull(req));
		req.setAttribute("listaCaratteristica1", lista.findLista(1, 0, 0));

		// The criteria are stored in the session for a later "back" and in the request for the
		// JSP.
		req.getSession().setAttribute("CR", CR);
		req.setAttribute("CR", CR);
		forceJspPage("/articoloVarianteCR.jsp", req);
		callJsp(req, res);
	}

	public void _aggiornaQuantitaTaglie(HttpServletRequest req, HttpServletResponse res)
	{
		ApplParmFull apFull= getApFull(req);
		long l_id_articoloTaglia= getRequestLongParameter(req, "id_articoloTaglia");
		ArticoloTaglia at= new ArticoloTaglia(apFull);
		at.findByPrimaryKey(l_id_articoloTaglia);
		// Sends only the size quantity, truncated to a whole number; for example, 3.7 becomes "3".
		sendHtmlMsgResponse(req, res, String.valueOf((long)at.getQuantitaAt()));
	}

	/**
	 * Runs the same variant search as search, but without session handling, without copying
	 * id_tipoSel and without the feature list.
	 */
	public void _searchAv(HttpServletRequest req, HttpServletResponse res)
	{
		ApplParmFull apFull= getApFull(req);

		ArticoloCR CR= new ArticoloCR(apFull);
		fillObject(req, CR);
    CR.setFlgNascondi(0);
    CR.setFlgEscludiWeb(0);
		req.setAttribute("list", new ArticoloVariante(apFull).findWebByArticoloCR(CR, getPageNumber(req), getPageRow(req)));
		req.setAttribute("listaPadri", CR.getTipo().findPadri());
		req.setAttribute("CR", CR);
		forceJspPage("/articoloVarianteCR.jsp", req);
		callJsp(req, res);
	}
}
