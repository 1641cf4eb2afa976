package com.ralvitra.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Il database dell'applicazione: connessioni, debug (stampa le query) e parametri della tabella parm.
 */
public class ApplParmFull
{
	private final ApplParm ap;
	private boolean debug= false;

	public ApplParmFull(ApplParm ap)
	{
		this.ap= ap;
	}

	/** Una connessione nuova: chi la chiede la chiude. */
	public Connection getConnection() throws SQLException
	{
		return DriverManager.getConnection(ap.getUrl(), ap.getUser(), ap.getPwd());
	}

	public boolean getDebug()
	{
		return debug;
	}

	public void setDebug(boolean debug)
	{
		this.debug= debug;
	}

	/** Il parametro di nome nome; testo "" e numero 0 se la riga manca. */
	public Parm getParm(String nome)
	{
		try (Connection conn= getConnection();
				PreparedStatement ps= conn.prepareStatement("select testo, numero from parm where nome = ?"))
		{
			ps.setString(1, nome);
			try (ResultSet rs= ps.executeQuery())
			{
				if (rs.next())
					return new Parm(rs.getString("testo"), rs.getDouble("numero"));
			}
		}
		catch (SQLException e)
		{
			System.err.println("getParm("+ nome+ "): "+ e.getMessage());
		}
		return new Parm("", 0);
	}
}
