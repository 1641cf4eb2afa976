package com.ralvitra.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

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

	/** Manda una mail di testo al server SMTP dei parametri SMTP_HOST e SMTP_PORT, mittente MAIL_FROM. */
	public ResParm sendMail(String to, String subject, String text)
	{
		Properties p= new Properties();
		p.setProperty("mail.smtp.host", getParm("SMTP_HOST").getTesto());
		p.setProperty("mail.smtp.port", String.valueOf(getParm("SMTP_PORT").getNumeroInt()));
		try
		{
			MimeMessage msg= new MimeMessage(Session.getInstance(p));
			msg.setFrom(new InternetAddress(getParm("MAIL_FROM").getTesto()));
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			msg.setSubject(subject, "UTF-8");
			msg.setText(text, "UTF-8");
			Transport.send(msg);
			return new ResParm(true);
		}
		catch (MessagingException e)
		{
			return new ResParm(false, "mail a "+ to+ ": "+ e.getMessage());
		}
	}
}
