/*
 * Sends an NVP call to PayPal and keeps the reply as a name-to-value map. chiama builds a
 * form-encoded POST body from the method, the fixed VERSION, the credentials read from application
 * parameters and the caller's pairs. It posts the body to PAYPAL_NVP_URL and parses the reply
 * through the constructor. The getters read single fields from the map, defaulting to an empty
 * string or false.
 */
package com.ralvitra.bank.paypal;

import com.ralvitra.db.ApplParmFull;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * La risposta di PayPal (API NVP) per un ordine: i campi nome=valore della risposta.
 * chiama() invia un metodo all'indirizzo del parametro PAYPAL_NVP_URL, con le credenziali dei parametri
 * PAYPAL_USER, PAYPAL_PWD, PAYPAL_SIGNATURE.
 */
public class PayPalResp
{
	public static final String P_NVP_URL= "PAYPAL_NVP_URL";
	public static final String P_USER= "PAYPAL_USER";
	public static final String P_PWD= "PAYPAL_PWD";
	public static final String P_SIGNATURE= "PAYPAL_SIGNATURE";
	private static final String VERSION= "93";

	private final long id_ordine;
	private final Map<String, String> campi= new HashMap<>();

	/**
	 * Splits on '&' and cuts each piece at its first '=', URL-decoding only the value:
	 * "ACK=Success&MSG=a%20b" gives ACK=Success and MSG="a b". Pieces with no '=' or with an empty
	 * name are skipped, and a repeated name keeps its last value.
	 */
	public PayPalResp(long id_ordine, String risposta)
	{
		this.id_ordine= id_ordine;
		for (String nv : risposta.split("&"))
		{
			int i= nv.indexOf('=');
			if (i > 0)
				campi.put(nv.substring(0, i), URLDecoder.decode(nv.substring(i + 1), UTF_8));
		}
	}

	/** Invia il metodo con i nomi e valori dati; senza risposta, una risposta ACK=Failure. */
	public static PayPalResp chiama(ApplParmFull ap, long id_ordine, String metodo, String... nomiValori)
	{
		StringBuilder body= new StringBuilder("METHOD="+ metodo+ "&VERSION="+ VERSION
				+ "&USER="+ URLEncoder.encode(ap.getParm(P_USER).getTesto(), UTF_8)
				+ "&PWD="+ URLEncoder.encode(ap.getParm(P_PWD).getTesto(), UTF_8)
				+ "&SIGNATURE="+ URLEncoder.encode(ap.getParm(P_SIGNATURE).getTesto(), UTF_8));
		// nomiValori must hold name, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last name. Values are URL-encoded here, names are
		// appended as given.
		for (int i= 0; i < nomiValori.length; i+= 2)
			body.append("&").append(nomiValori[i]).append("=").append(URLEncoder.encode(nomiValori[i + 1], UTF_8));
		try
		{
			HttpRequest req= HttpRequest.newBuilder(URI.create(ap.getParm(P_NVP_URL).getTesto()))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
			return new PayPalResp(id_ordine, HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString()).body());
		}
		catch (IOException | InterruptedException | IllegalArgumentException e)
		{
			// A failed send, an interrupt or a malformed URL (URI.create throws
			// IllegalArgumentException) still yields an object, parsed from ACK=Failure, so
			// isSuccess is false and callers take their refusal path.
			e.printStackTrace();
			return new PayPalResp(id_ordine, "ACK=Failure");
		}
	}

	public long getId_ordine()
	{
		return id_ordine;
	}

	/** ACK Success o SuccessWithWarning. */
	public boolean isSuccess()
	{
		// Matches both Success and SuccessWithWarning; with no ACK field the empty default gives
		// false.
		return campi.getOrDefault("ACK", "").startsWith("Success");
	}

	public String getToken()
	{
		return campi.getOrDefault("TOKEN", "");
	}

	public String getTRANSACTIONID()
	{
		return campi.getOrDefault("PAYMENTINFO_0_TRANSACTIONID", "");
	}

	/** Il pagamento e' completato (DoExpressCheckoutPayment). */
	public boolean isPaymentDone()
	{
		return "Completed".equals(campi.get("PAYMENTINFO_0_PAYMENTSTATUS"));
	}
}
