package com.ralvitra.www.servlet;

import com.ralvitra.cart.AcCartObject;
import com.ralvitra.cart.Cart;
import com.ralvitra.common.Users;
import com.ralvitra.contab.Iva;
import com.ralvitra.db.ResParm;
import com.ralvitra.servlet.AbSvlt;
import com.ralvitra.util.AbMessages;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base del carrello: i comandi del carrello (addItem, checkCart, modifyItems, deleteItem, deleteCart), del checkout
 * (checkOut, logOn, saveUser, lostPassword) e dell'ordine (recordOrder); gli altri vanno a otherCommands.
 * Il carrello sta nella sessione (ATTR_CART); i passi propri del negozio sono gli hook astratti.
 */
public abstract class CartSvlt extends AbSvlt
{
	private static final long serialVersionUID = 1L;

	/** L'attributo dell'ordine registrato. */
	public static final String PROP_ORDER= "bean";
	public static final String CMD_CHECKOUT= "checkOut";
	/** L'attributo di sessione del carrello. */
	public static final String ATTR_CART= "cart";

	public abstract AcCartObject getCartObject(HttpServletRequest req) throws Exception;

	protected abstract void afterAddItem(HttpServletRequest req, HttpServletResponse res);

	protected abstract void afterCheckCart(HttpServletRequest req, HttpServletResponse res);

	protected abstract void afterModifyItems(HttpServletRequest req, HttpServletResponse res);

	protected abstract void afterDeleteItem(HttpServletRequest req, HttpServletResponse res);

	protected abstract void afterDeleteCart(HttpServletRequest req, HttpServletResponse res);

	protected abstract void afterCheckOut(HttpServletRequest req, HttpServletResponse res);

	protected abstract boolean checkAvailability(HttpServletRequest req);

	/** Le spese di spedizione IVA compresa del carrello (non col ritiro in negozio). */
	protected abstract double getDeliveryCost(HttpServletRequest req, Cart cart);

	protected abstract void logOn(HttpServletRequest req, HttpServletResponse res);

	/** Un utente nuovo, della classe del negozio. */
	protected abstract Users getUser(HttpServletRequest req);

	/** Registra l'utente di getLoginUser con i dati della richiesta. */
	protected abstract ResParm saveUser(HttpServletRequest req, HttpServletResponse res);

	/** Registra l'ordine del carrello e lo mette nell'attributo PROP_ORDER. */
	protected abstract ResParm recordOrder(HttpServletRequest req, HttpServletResponse res);

	protected abstract ResParm sendCheckOutMessage(HttpServletRequest req, HttpServletResponse res);

	protected abstract void afterOrderRecorded(HttpServletRequest req, HttpServletResponse res);

	protected void performCommand(HttpServletRequest req, HttpServletResponse res)
	{
		switch (getCmd(req))
		{
			case "addItem":
				addItem(req, res);
				break;
			case "checkCart":
				checkCart(req, res);
				break;
			case "modifyItems":
				modifyItems(req, res);
				break;
			case "deleteItem":
				getCart(req).removeItem((int)getRequestLongParameter(req, "item"));
				afterDeleteItem(req, res);
				break;
			case "deleteCart":
				req.getSession().removeAttribute(ATTR_CART);
				afterDeleteCart(req, res);
				break;
			case CMD_CHECKOUT:
				checkOut(req, res);
				break;
			case "logOn":
				logOn(req, res);
				break;
			case "saveUser":
				registraUtente(req, res);
				break;
			case "lostPassword":
				forceMessage(req, sendLostPasswordMessage(req, res).getMsg());
				afterCheckOut(req, res);
				break;
			case "recordOrder":
				registraOrdine(req, res);
				break;
			default:
				otherCommands(req, res);
		}
	}

	/** Mette nel carrello l'articolo di getCartObject; null = non disponibile. */
	protected void addItem(HttpServletRequest req, HttpServletResponse res)
	{
		try
		{
			AcCartObject aco= getCartObject(req);
			if (aco == null)
				sendMessage(req, "Articolo non disponibile");
			else
				getCart(req).addItem(getApFull(req), aco);
		}
		catch (Exception e)
		{
			handleDebug(e);
			sendMessage(req, e.getMessage());
		}
		afterAddItem(req, res);
	}

	protected void checkCart(HttpServletRequest req, HttpServletResponse res)
	{
		aggiornaSpeseSpedizione(req);
		afterCheckCart(req, res);
	}

	/** Le quantita' qt_<n> delle righe n (da 0); 0 toglie la riga. */
	protected void modifyItems(HttpServletRequest req, HttpServletResponse res)
	{
		Cart cart= getCart(req);
		for (int n= cart.getSize() - 1; n >= 0; n--)
			if (!getRequestParameter(req, "qt_"+ n).isEmpty())
				cart.setQuantity(n, getRequestDoubleParameter(req, "qt_"+ n));
		afterModifyItems(req, res);
	}

	/** Il checkout: flgPickup 1 = ritiro in negozio, 0 = spedizione. */
	protected void checkOut(HttpServletRequest req, HttpServletResponse res)
	{
		if (!getRequestParameter(req, "flgPickup").isEmpty())
			getCart(req).setFlgPickup(getRequestLongParameter(req, "flgPickup"));
		aggiornaSpeseSpedizione(req);
		if (checkAvailability(req))
			afterCheckOut(req, res);
		else
		{
			sendMessage(req, "Articoli non disponibili");
			afterCheckCart(req, res);
		}
	}

	/** Registra l'utente al checkout: se e' salvato entra (login) e torna al checkout. */
	protected void registraUtente(HttpServletRequest req, HttpServletResponse res)
	{
		setJspPageRelative("checkOut.jsp", req);
		ResParm rp= saveUser(req, res);
		Users user= getLoginUser(req);
		if (!rp.getStatus())
		{
			forceMessage(req, rp.getMsg());
			afterCheckOut(req, res);
		}
		else if (user.getDBState() == 1)
		{
			login(req, user);
			forceMessage(req, AbMessages.getMessage(getLang(req), AbMessages.SAVE_OK));
			afterCheckOut(req, res);
		}
	}

	/** Registra l'ordine dell'utente collegato, manda la mail del checkout e svuota il carrello. */
	protected void registraOrdine(HttpServletRequest req, HttpServletResponse res)
	{
		if (getLoginUserId(req) == 0)
		{
			sendMessage(req, AbMessages.getMessage(getLang(req), AbMessages.LOGIN_FAIL));
			afterCheckOut(req, res);
			return;
		}
		aggiornaSpeseSpedizione(req);
		ResParm rp= recordOrder(req, res);
		if (rp.getStatus() && req.getAttribute(PROP_ORDER) != null)
		{
			rp= sendCheckOutMessage(req, res);
			sendMessage(req, rp.getStatus() ? "Ordine registrato" : "Ordine registrato: "+ rp.getMsg());
			req.getSession().removeAttribute(ATTR_CART);
			afterOrderRecorded(req, res);
		}
		else
		{
			sendMessage(req, rp.getMsg());
			afterCheckOut(req, res);
		}
	}

	/** Manda login e password all'utente dell'e-mail eMail. */
	protected ResParm sendLostPasswordMessage(HttpServletRequest req, HttpServletResponse res)
	{
		String eMail= getRequestParameter(req, "eMail");
		com.ralvitra.anag.Users user= (com.ralvitra.anag.Users)getUser(req);
		user.findUsersByEmail(eMail);
		if (eMail.isEmpty() || user.getDBState() == 0)
			return new ResParm(false, "E-mail non trovata: "+ eMail);
		ResParm rp= getApFull(req).sendMail(eMail, "Recupero password", "Login: "+ user.getLogin()+ "\nPassword: "+ user.getPwd());
		if (rp.getStatus())
			rp.setMsg("Password inviata a "+ eMail);
		return rp;
	}

	/** Le spese di spedizione del carrello: nessuna col ritiro in negozio, altrimenti getDeliveryCost. */
	private void aggiornaSpeseSpedizione(HttpServletRequest req)
	{
		Cart cart= getCart(req);
		double costo= cart.getFlgPickup() == 1 ? 0 : getDeliveryCost(req, cart);
		cart.setDeliveryCost(Iva.scorpora(getApFull(req), getParm("CODICE_IVA_STD_VEND").getNumeroLong(), costo), costo);
	}

	/** Il carrello della sessione, nuovo se non c'e'. */
	protected Cart getCart(HttpServletRequest req)
	{
		Cart cart= (Cart)req.getSession().getAttribute(ATTR_CART);
		if (cart == null)
		{
			cart= new Cart();
			req.getSession().setAttribute(ATTR_CART, cart);
		}
		return cart;
	}

	/** 5 se login e password della richiesta sono di un utente valido, che entra; 0 altrimenti. */
	protected int checkLoginName(HttpServletRequest req, HttpServletResponse res)
	{
		Users user= getUser(req);
		if (!user.findByLogin(getLogin(req), getRequestParameter(req, "pwd")) || !user.getFlgValido().equals("S"))
			return 0;
		login(req, user);
		return 5;
	}

	/** L'utente entra; le spese di spedizione sono ora quelle della sua nazione. */
	private void login(HttpServletRequest req, Users user)
	{
		setLoginUser(req, user);
		aggiornaSpeseSpedizione(req);
	}

	protected String getLogin(HttpServletRequest req)
	{
		return getRequestParameter(req, "login");
	}

	/** La sessione e' nuova (si arriva da un link): prima si controlla che il browser tenga i cookie. */
	protected boolean isFirstAccess(HttpServletRequest req)
	{
		return req.getSession().isNew();
	}

	/** La pagina che controlla i cookie e rifa' la richiesta salvata (savedHttpRequest). */
	protected String getCheckCCPage()
	{
		return "checkCookie.jsp";
	}

	/** L'utente collegato; se nessuno, un nuovo utente (getUser) per questa richiesta, che saveUser registra. */
	protected Users getLoginUser(HttpServletRequest req)
	{
		Users user= super.getLoginUser(req);
		if (user == null)
		{
			user= (Users)req.getAttribute("nuovoUtente");
			if (user == null)
			{
				user= getUser(req);
				req.setAttribute("nuovoUtente", user);
			}
		}
		return user;
	}

	/** L'id dell'utente collegato, 0 se nessuno. */
	protected Long getLoginUserId(HttpServletRequest req)
	{
		Long id= super.getLoginUserId(req);
		return id == null ? 0L : id;
	}
}
