package com.ralvitra.servlet;

import com.ralvitra.common.Users;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.util.AbMessages;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base del login: login e password della richiesta; se sono di un utente, l'utente entra (sessione "loginUser_id" e
 * "utenteLogon"), checkLoginProfile decide se puo' restare e sceglie la pagina, poi loginOK; altrimenti LOGIN_FAIL e
 * la pagina di getLoginPage.
 */
public abstract class LogonSvlt extends AbSvlt
{
	private static final long serialVersionUID = 1L;

	/** Un utente nuovo, della classe del sito. */
	protected abstract Users getUser(HttpServletRequest req);

	/** Controlla l'utente entrato e sceglie la pagina; false = non puo' entrare. */
	protected abstract boolean checkLoginProfile(HttpServletRequest req);

	protected abstract String getLoginPage(HttpServletRequest req, HttpServletResponse res);

	protected void performCommand(HttpServletRequest req, HttpServletResponse res)
	{
		Users user= getUser(req);
		if (user.findByLogin(getRequestParameter(req, "login"), getRequestParameter(req, "pwd")))
		{
			setLoginUser(req, user);
			try
			{
				if (checkLoginProfile(req))
					loginOK(req, res);
				else
					sendMessage(req, AbMessages.getMessage(getLang(req), AbMessages.LOGIN_FAIL));
			}
			catch (Exception e)
			{
				handleDebug(e);
				sendMessage(req, e.getMessage());
			}
		}
		else
		{
			sendMessage(req, AbMessages.getMessage(getLang(req), AbMessages.LOGIN_FAIL));
			forceJspPage(getLoginPage(req, res), req);
		}
		callJsp(req, res);
	}

	/** L'utente e' entrato: il messaggio. */
	protected void loginOK(HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		sendMessage(req, "Login effettuato");
	}

	/**
	 * Manda le proprieta' come parametri (POST) alla servlet di nome className del sito (parametro WWW_URL, per es.
	 * http://localhost:8080, che la mappa a /className), in un altro thread: chi la chiama non aspetta la risposta.
	 */
	protected void startRemoteCmd(ApplParmFull apFull, Properties properties, String className)
	{
		String url= apFull.getParm("WWW_URL").getTesto()+ "/"+ className;
		StringBuilder body= new StringBuilder();
		for (String nome : properties.stringPropertyNames())
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(nome, StandardCharsets.UTF_8)).append("=")
					.append(URLEncoder.encode(properties.getProperty(nome), StandardCharsets.UTF_8));
		new Thread(() -> {
			try
			{
				HttpURLConnection conn= (HttpURLConnection)new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				try (OutputStream out= conn.getOutputStream())
				{
					out.write(body.toString().getBytes(StandardCharsets.UTF_8));
				}
				conn.getResponseCode();
				conn.disconnect();
			}
			catch (IOException e)
			{
				handleDebug(e);
			}
		}).start();
	}
}
