/*
 * Maps rows of destinazioneDiversa, each tied to a Clifor through id_clifor, with the address
 * fields kept under DD-suffixed names. Clifor.getDestinazioneDiversa lists them through
 * findByClifor and picks one by position, so the order this query returns decides which address is
 * index 0.
 */
package com.ralvitra.anag;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.Vectumerator;

/**
 * Un indirizzo di spedizione di un cliente diverso dal suo (tabella destinazioneDiversa).
 */
public class DestinazioneDiversa extends DBAdapter
{
	private long id_destinazioneDiversa;
	/**
	 * Links the address to its Clifor. A new address handed out by Clifor keeps this at 0 until
	 * setId_clifor is called.
	 */
	private long id_clifor;
	private String descrizioneDD= "";
	/**
	 * 1 marks the default address; findByClifor sorts on it descending.
	 */
	private long flgDDDefault;
	private String pressoDD= "";
	private String indirizzoDD= "";
	private String numeroCivicoDD= "";
	private String capComuneDD= "";
	private String descrizioneComuneDD= "";
	private String provinciaComuneDD= "";
	private String id_nazioneDD= "";

	public DestinazioneDiversa(ApplParmFull apFull)
	{
		super(apFull);
	}

	/** Le destinazioni del cliente, prima quella predefinita. */
	public Vectumerator<DestinazioneDiversa> findByClifor(long id_clifor)
	{
		// Default first, then by id. Example: ids 4 (flag 0), 6 (flag 1) and 9 (flag 0) come back
		// as 6, 4, 9, so index 0 in Clifor is 6.
		return find("id_clifor = ? order by flgDDDefault desc, id_destinazioneDiversa", 0, 0, id_clifor);
	}

	public long getId_destinazioneDiversa()
	{
		return id_destinazioneDiversa;
	}

	public void setId_clifor(long id_clifor)
	{
		this.id_clifor= id_clifor;
	}

	public void setDescrizioneDD(String descrizioneDD)
	{
		this.descrizioneDD= descrizioneDD;
	}

	public void setFlgDDDefault(long flgDDDefault)
	{
		this.flgDDDefault= flgDDDefault;
	}

	public String getPressoDD()
	{
		return pressoDD;
	}

	public void setPressoDD(String pressoDD)
	{
		this.pressoDD= pressoDD;
	}

	public String getIndirizzoDD()
	{
		return indirizzoDD;
	}

	public void setIndirizzoDD(String indirizzoDD)
	{
		this.indirizzoDD= indirizzoDD;
	}

	public String getNumeroCivicoDD()
	{
		return numeroCivicoDD;
	}

	public void setNumeroCivicoDD(String numeroCivicoDD)
	{
		this.numeroCivicoDD= numeroCivicoDD;
	}

	public String getCapComuneDD()
	{
		return capComuneDD;
	}

	public void setCapComuneDD(String capComuneDD)
	{
		this.capComuneDD= capComuneDD;
	}

	public String getDescrizioneComuneDD()
	{
		return descrizioneComuneDD;
	}

	public void setDescrizioneComuneDD(String descrizioneComuneDD)
	{
		this.descrizioneComuneDD= descrizioneComuneDD;
	}

	public String getProvinciaComuneDD()
	{
		return provinciaComuneDD;
	}

	public void setProvinciaComuneDD(String provinciaComuneDD)
	{
		this.provinciaComuneDD= provinciaComuneDD;
	}

	public void setId_nazioneDD(String id_nazioneDD)
	{
		this.id_nazioneDD= id_nazioneDD;
	}
}
