/*
 * Login servlet specialising the base LogonSvlt. It takes the post-login page from the "thePage"
 * parameter, builds users as com.ralvitra.anag.Users and turns off code-access checks. After a
 * successful login it asks AcCartSvlt to run updateCart before the base handling.
 */
package com.ralvitra.ravinale.www.servlet;

import com.ralvitra.common.Users;
import com.ralvitra.db.ApplParmFull;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Deprecated
public class LogonSvlt extends com.ralvitra.servlet.LogonSvlt
{
	/**
	 * Returns false only for a user flagged "N" or on an exception. Every branch points to the
	 * login page, and the last one also clears the session login while still returning true.
	 */
	protected boolean checkLoginProfile(HttpServletRequest req)
	{
		try
		{
			if (this.getLoginUser(req) == null)
			{
				forceJspPage(getLoginPage(req, null), req);
				return true;
			}
			else if (this.getLoginUser(req).getFlgValido().equals("N"))
			{
				forceJspPage(getLoginPage(req, null), req);
				req.getSession().removeAttribute("loginUser_id");
				req.getSession().removeAttribute("utenteLogon");
				return false;
			}
			else if (this.getLoginUser(req).getId_userProfile() > 0)
			{
				forceJspPage(getLoginPage(req, null), req);
				return true;
			}
			else
			{
				forceJspPage(getLoginPage(req, null), req);
				req.getSession().removeAttribute("loginUser_id");
				req.getSession().removeAttribute("utenteLogon");
				return true;
			}
		}
		catch (Exception e)
		{
			handleDebug(e);
		}
		return false;
	}

	protected String getLoginPage(HttpServletRequest req, HttpServletResponse res)
	{
			return getRequestParameter(req, "thePage");
	}
	
	protected Users getUser(HttpServletRequest req)
	{
		ApplParmFull apFull= getApFull();
		return new com.ralvitra.anag.Users(apFull);
	}
	
	protected boolean useControlCodeAccess()
	{
		return false;
	}
	
	@Override
	protected void loginOK(HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		ApplParmFull apFull= this.getApFull(req);
		String remoteUrl= "com.ralvitra.servlet.AcCartSvlt";
    Properties p= new Properties();
    p.setProperty("cmd", "updateCart");
    startRemoteCmd(apFull, p, remoteUrl);
		
		super.loginOK(req, res);
		// Clears any message left by the base login.
		req.setAttribute("msg", "");
	}
}
