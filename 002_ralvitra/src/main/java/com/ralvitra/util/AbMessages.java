package com.ralvitra.util;

import java.util.Locale;

/**
 * I messaggi dell'applicazione in italiano e in inglese.
 */
public class AbMessages
{
	public static final String READ_OK= "READ_OK";
	public static final String SAVE_OK= "SAVE_OK";
	public static final String SAVE_FAIL= "SAVE_FAIL";
	public static final String LOGIN_FAIL= "LOGIN_FAIL";

	private static final String[][] MESSAGES= {
			{READ_OK, "Lettura effettuata", "Read Ok"},
			{SAVE_OK, "Salvataggio effettuato", "Saved"},
			{SAVE_FAIL, "Salvataggio non riuscito", "Save failed"},
			{LOGIN_FAIL, "Login o password errati", "Wrong login or password"}};

	/** Il messaggio key nella lingua lang ("en" inglese, altrimenti italiano); key stessa se sconosciuta. */
	public static String getMessage(String lang, String key)
	{
		for (String[] m : MESSAGES)
			if (m[0].equals(key))
				return "en".equals(lang) ? m[2] : m[1];
		return key;
	}

	public static String getMessage(Locale locale, String key)
	{
		return getMessage(locale.getLanguage(), key);
	}
}
