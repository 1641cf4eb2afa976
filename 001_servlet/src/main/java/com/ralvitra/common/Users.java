package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;

/**
 * Un utente (tabella users): login, password, valido ("S"/"N"), profilo e cliente/fornitore collegato.
 */
public class Users extends DBAdapter
{
	private long id_users;
	private String login= "";
	private String pwd= "";
	private String flgValido= "N";
	private long id_userProfile;
	private long id_clifor;

	public Users(ApplParmFull apFull)
	{
		super(apFull);
	}

	/** Carica l'utente con questa login; false se non c'e' o se la password non e' questa (confrontata qui: il database non distingue le maiuscole). */
	public boolean findByLogin(String login, String pwd)
	{
		return loadFirst("login = ?", login) && this.pwd.equals(pwd);
	}

	public long getId_users()
	{
		return id_users;
	}

	public String getLogin()
	{
		return login;
	}

	public void setLogin(String login)
	{
		this.login= login;
	}

	public String getPwd()
	{
		return pwd;
	}

	public void setPwd(String pwd)
	{
		this.pwd= pwd;
	}

	public String getFlgValido()
	{
		return flgValido;
	}

	public void setFlgValido(String flgValido)
	{
		this.flgValido= flgValido;
	}

	public long getId_userProfile()
	{
		return id_userProfile;
	}

	public void setId_userProfile(long id_userProfile)
	{
		this.id_userProfile= id_userProfile;
	}

	public long getId_clifor()
	{
		return id_clifor;
	}

	public void setId_clifor(long id_clifor)
	{
		this.id_clifor= id_clifor;
	}
}
