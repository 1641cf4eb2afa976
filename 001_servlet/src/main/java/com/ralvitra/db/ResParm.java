/*
 * Holds an operation's outcome as a success flag, a message and an error code, and lets several
 * outcomes be merged into one through append.
 */
package com.ralvitra.db;

/**
 * Esito di un'operazione: stato, messaggio e codice di errore.
 */
public class ResParm
{
	private boolean status;
	private String msg;
	private int errorCode= 0;

	public ResParm()
	{
		this(true);
	}

	public ResParm(boolean status)
	{
		this(status, "");
	}

	public ResParm(boolean status, String msg)
	{
		this.status= status;
		// Null becomes "" so that append can call isEmpty on either message without a null check.
		this.msg= msg == null ? "" : msg;
	}

	public boolean getStatus()
	{
		return status;
	}

	public void setStatus(boolean status)
	{
		this.status= status;
	}

	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg= msg == null ? "" : msg;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode= errorCode;
	}

	/** Aggiunge l'esito di un'altra operazione: stato in AND, messaggi uniti. */
	public void append(ResParm rp)
	{
		// One failure makes the merged outcome fail: true merged with false gives false.
		status= status && rp.getStatus();
		if (msg.isEmpty())
			msg= rp.getMsg();
		else if (!rp.getMsg().isEmpty())
			msg= msg+ " "+ rp.getMsg();
		// The first nonzero error code is kept and later ones are ignored.
		if (errorCode == 0)
			errorCode= rp.getErrorCode();
	}
}
