package com.ralvitra.servlet;

import com.ralvitra.db.ApplParm;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.Parm;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base di tutte le servlet: valori della richiesta, messaggi, pagine, database, login.
 * Un cmd che nomina un metodo pubblico _cmd(req, res) va a quel metodo, gli altri a performCommand.
 */
public abstract class AbSvlt extends HttpServlet
{
	private static ApplParmFull apFull;

	protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		req.setCharacterEncoding("UTF-8");
		try
		{
			Method m= getClass().getMethod("_"+ getCmd(req), HttpServletRequest.class, HttpServletResponse.class);
			m.invoke(this, req, res);
		}
		catch (NoSuchMethodException e)
		{
			performCommand(req, res);
		}
		catch (InvocationTargetException | IllegalAccessException e)
		{
			throw new ServletException(e.getCause() == null ? e : e.getCause());
		}
	}

	/** I comandi propri della servlet; quelli che non conosce vanno a otherCommands. */
	protected void performCommand(HttpServletRequest req, HttpServletResponse res)
	{
		otherCommands(req, res);
	}

	protected void otherCommands(HttpServletRequest req, HttpServletResponse res)
	{
		callJsp(req, res);
	}

	// ---------------- valori della richiesta

	/** L'attributo della richiesta, se c'e', altrimenti il parametro; "" se mancano. */
	protected String getRequestParameter(HttpServletRequest req, String name)
	{
		Object value= req.getAttribute(name);
		if (value == null)
			value= req.getParameter(name);
		return value == null ? "" : value.toString();
	}

	protected long getRequestLongParameter(HttpServletRequest req, String name)
	{
		return (long)getRequestDoubleParameter(req, name);
	}

	protected double getRequestDoubleParameter(HttpServletRequest req, String name)
	{
		try
		{
			return Double.parseDouble(getRequestParameter(req, name).trim().replace(',', '.'));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	protected String getCmd(HttpServletRequest req)
	{
		return getRequestParameter(req, "cmd");
	}

	protected String getAct(HttpServletRequest req)
	{
		return getRequestParameter(req, "act");
	}

	protected String getCal(HttpServletRequest req)
	{
		return getRequestParameter(req, "cal");
	}

	/** La lingua della richiesta o della sessione, "it" se nessuna. */
	protected String getLang(HttpServletRequest req)
	{
		String lang= getRequestParameter(req, "lang");
		if (lang.isEmpty() && req.getSession().getAttribute("lang") != null)
			lang= req.getSession().getAttribute("lang").toString();
		return lang.isEmpty() ? "it" : lang;
	}

	protected Locale getLocale(HttpServletRequest req)
	{
		return new Locale(getLang(req));
	}

	/** Ogni setter del bean la cui proprieta' e' un attributo o un parametro della richiesta. */
	protected void fillObject(HttpServletRequest req, Object bean)
	{
		for (Method m : bean.getClass().getMethods())
		{
			if (!m.getName().startsWith("set") || m.getName().length() < 4 || m.getParameterCount() != 1)
				continue;
			String name= Character.toLowerCase(m.getName().charAt(3))+ m.getName().substring(4);
			if (req.getAttribute(name) == null && req.getParameter(name) == null)
				continue;
			String value= getRequestParameter(req, name).trim();
			Class<?> t= m.getParameterTypes()[0];
			try
			{
				if (t == String.class)
					m.invoke(bean, getRequestParameter(req, name));
				else if (t == long.class)
					m.invoke(bean, getRequestLongParameter(req, name));
				else if (t == int.class)
					m.invoke(bean, (int)getRequestLongParameter(req, name));
				else if (t == double.class)
					m.invoke(bean, getRequestDoubleParameter(req, name));
				else if (t == java.sql.Date.class && !value.isEmpty())
					m.invoke(bean, java.sql.Date.valueOf(value));
			}
			catch (Exception e)
			{
				handleDebug(e);
			}
		}
	}

	// ---------------- messaggi e pagine

	protected void sendMessage(HttpServletRequest req, String msg)
	{
		if (req.getAttribute("msg") == null)
			forceMessage(req, msg);
	}

	protected void forceMessage(HttpServletRequest req, String msg)
	{
		req.setAttribute("msg", msg);
	}

	protected void setJspPage(String page, HttpServletRequest req)
	{
		if (getJspPage(req).isEmpty())
			forceJspPage(page, req);
	}

	protected void forceJspPage(String page, HttpServletRequest req)
	{
		req.setAttribute("jspPage", page);
	}

	/** La pagina con la "/" iniziale, se manca. */
	protected void setJspPageRelative(String page, HttpServletRequest req)
	{
		setJspPage(page.startsWith("/") ? page : "/"+ page, req);
	}

	protected void forceJspPageRelative(String page, HttpServletRequest req)
	{
		forceJspPage(page.startsWith("/") ? page : "/"+ page, req);
	}

	protected String getJspPage(HttpServletRequest req)
	{
		Object page= req.getAttribute("jspPage");
		return page == null ? "" : page.toString();
	}

	/** Inoltra alla pagina scelta, /index.jsp se nessuna. */
	protected void callJsp(HttpServletRequest req, HttpServletResponse res)
	{
		String page= getJspPage(req).isEmpty() ? "/index.jsp" : getJspPage(req);
		sendMessage(req, "");
		try
		{
			req.getRequestDispatcher(page.startsWith("/") ? page : "/"+ page).forward(req, res);
		}
		catch (Exception e)
		{
			handleDebug(e);
		}
	}

	// ---------------- database

	/** Il database dei parametri di contesto DBDRIVER, DBNAME, USER, PASSWORD, creato una volta. */
	protected ApplParmFull getApFull()
	{
		synchronized (AbSvlt.class)
		{
			if (apFull == null)
			{
				ServletContext ctx= getServletContext();
				apFull= new ApplParmFull(new ApplParm(Integer.parseInt(ctx.getInitParameter("DBDRIVER")),
						ctx.getInitParameter("DBNAME"), ctx.getInitParameter("USER"), ctx.getInitParameter("PASSWORD")));
			}
			return apFull;
		}
	}

	protected ApplParmFull getApFull(HttpServletRequest req)
	{
		return getApFull();
	}

	protected Parm getParm(String name)
	{
		return getApFull().getParm(name);
	}

	// ---------------- login e debug

	protected Long getLoginUserId(HttpServletRequest req)
	{
		return (Long)req.getSession().getAttribute("loginUser_id");
	}

	/** L'utente che ha fatto login (sessione "utenteLogon"), null se nessuno. */
	protected com.ralvitra.common.Users getLoginUser(HttpServletRequest req)
	{
		return (com.ralvitra.common.Users)req.getSession().getAttribute("utenteLogon");
	}

	/** L'utente entra: sessione "loginUser_id" e "utenteLogon". */
	protected void setLoginUser(HttpServletRequest req, com.ralvitra.common.Users user)
	{
		req.getSession().setAttribute("loginUser_id", user.getId_users());
		req.getSession().setAttribute("utenteLogon", user);
	}

	protected void handleDebug(Exception e)
	{
		e.printStackTrace();
	}
}
