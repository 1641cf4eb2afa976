/*
 * Gets the bank's encrypted outcome decrypted by the service at SELLA_DECRYPT_URL, sending a and b
 * URL-encoded in a GET query. The plain reply is kept as a name-to-value map that the getters
 * read.
 */
package com.ralvitra.bank.sella;

import com.ralvitra.db.ApplParmFull;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * La risposta di Banca Sella decifrata: campi NOME=valore separati da *P1*
 * (PAY1_SHOPTRANSACTIONID = l'ordine, PAY1_ERRORCODE, PAY1_AUTHORIZATIONCODE).
 */
public class SellaResp
{
	public static final String P_DECRYPT_URL= "SELLA_DECRYPT_URL";

	private final Map<String, String> campi= new HashMap<>();

	public SellaResp(String risposta)
	{
		// The asterisks are escaped for the regex: "PAY1_ERRORCODE=0*P1*PAY1_SHOPTRANSACTIONID=42"
		// gives error code "0" and order 42. Names and values are trimmed, not decoded.
		for (String nv : risposta.split("\\*P1\\*"))
		{
			int i= nv.indexOf('=');
			if (i > 0)
				campi.put(nv.substring(0, i).trim(), nv.substring(i + 1).trim());
		}
	}

	/** Fa decifrare la risposta a (negozio), b (cifrata) al servizio del parametro SELLA_DECRYPT_URL. */
	public static SellaResp decripta(ApplParmFull ap, String a, String b)
	{
		try
		{
			URI uri= URI.create(ap.getParm(P_DECRYPT_URL).getTesto()+ "?a="+ URLEncoder.encode(a, UTF_8)
					+ "&b="+ URLEncoder.encode(b, UTF_8));
			return new SellaResp(HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri).build(),
					HttpResponse.BodyHandlers.ofString()).body());
		}
		catch (IOException | InterruptedException | IllegalArgumentException e)
		{
			// On failure the empty reply gives order 0 and error code "", never "0", so callers
			// treat it as not paid.
			e.printStackTrace();
			return new SellaResp("");
		}
	}

	public long getId_ordine()
	{
		// A missing field gives 0; a non-numeric value throws NumberFormatException.
		return Long.parseLong(campi.getOrDefault("PAY1_SHOPTRANSACTIONID", "0"));
	}

	public String getMyerrorcode()
	{
		return campi.getOrDefault("PAY1_ERRORCODE", "");
	}

	public String getMyauthcode()
	{
		return campi.getOrDefault("PAY1_AUTHORIZATIONCODE", "");
	}
}
