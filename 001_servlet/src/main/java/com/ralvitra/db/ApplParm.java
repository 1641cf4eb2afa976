package com.ralvitra.db;

/**
 * Dati di accesso a un database: driver 3 = MariaDB, dbName come "//localhost/negozio".
 * Le dimensioni del pool sono tenute ma non usate: ogni operazione apre la sua connessione.
 */
public class ApplParm
{
	public static final int MARIADB= 3;

	private final int driver;
	private final String dbName;
	private final String user;
	private final String pwd;

	public ApplParm(int driver, String dbName, String user, String pwd)
	{
		this.driver= driver;
		this.dbName= dbName;
		this.user= user;
		this.pwd= pwd;
	}

	public ApplParm(int driver, String dbName, String user, String pwd, int poolMin, int poolMax, int poolTimeout)
	{
		this(driver, dbName, user, pwd);
	}

	public String getUrl()
	{
		if (driver != MARIADB)
			throw new IllegalArgumentException("Driver non gestito: "+ driver);
		return "jdbc:mariadb:"+ dbName;
	}

	public String getUser()
	{
		return user;
	}

	public String getPwd()
	{
		return pwd;
	}
}
