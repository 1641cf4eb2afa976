/*
 * Maps a row of the clifor table, which holds both customers and suppliers, and reaches its
 * related rows. getNazione reads the country by its string code, and getDestinazioneDiversa reads
 * the alternate shipping addresses with the default one first. getCurrentDD keeps the address
 * being edited in a field, loaded on first use. Every other lookup builds a fresh object on each
 * call. Cliente reuses this class and its table for type C rows.
 */
package com.ralvitra.anag;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.Vectumerator;

/**
 * Un cliente o fornitore (tabella clifor; flgTipo "C" cliente, "F" fornitore; flgAzienda 1 se e' un'azienda,
 * allora il nominativo sta in cognome). id_nazione e' il codice della nazione.
 */
public class Clifor extends DBAdapter
{
	private long id_clifor;
	private String flgTipo= "";
	private long flgAzienda;
	private String nome= "";
	private String cognome= "";
	private String codFisc= "";
	private String pIva= "";
	private String indirizzo= "";
	private String numeroCivico= "";
	private String cap= "";
	private String citta= "";
	private String provincia= "";
	private String id_nazione= "";
	private String eMail= "";
	private String telefono= "";
	private String cellulare= "";
	/**
	 * Percentage discount. Articolo.getPrezzoArticolo passes it unchanged into PrezzoArticolo,
	 * which stores it beside the net price rather than applying it.
	 */
	private double sconto;

	// la destinazione diversa in modifica, non una colonna
	private DestinazioneDiversa currentDD;

	public Clifor(ApplParmFull apFull)
	{
		super(apFull);
	}

	public void findByCF(String codFisc)
	{
		// Matches on codFisc alone, so a customer and a supplier with the same code both qualify.
		// Ordering by id_clifor makes the row with the lowest id win.
		loadFirst("codFisc = ? order by id_clifor", codFisc);
	}

	public Nazione getNazione()
	{
		// The key is a string code, so the lookup goes through Nazione.findByPrimaryKey(String). A
		// new Nazione is read on every call.
		Nazione nazione= new Nazione(getApFull());
		nazione.findByPrimaryKey(id_nazione);
		return nazione;
	}

	/** La i-esima destinazione diversa (da 0, prima quella predefinita); nuova se non c'e'. */
	public DestinazioneDiversa getDestinazioneDiversa(int i)
	{
		// Reloads the whole list on every call. Example: with two stored addresses, i = 1 gives
		// the second, and i = 2 gives a new object whose id_clifor is still 0.
		Vectumerator<DestinazioneDiversa> lista= new DestinazioneDiversa(getApFull()).findByClifor(id_clifor);
		return i < lista.size() ? lista.get(i) : new DestinazioneDiversa(getApFull());
	}

	/** La destinazione diversa in modifica: se nessuno l'ha impostata, la prima del cliente. */
	public DestinazioneDiversa getCurrentDD()
	{
		// Loads lazily only while the field is null, so passing null to setCurrentDD makes the
		// next call reload the first stored address.
		if (currentDD == null)
			currentDD= getDestinazioneDiversa(0);
		return currentDD;
	}

	public void setCurrentDD(DestinazioneDiversa currentDD)
	{
		this.currentDD= currentDD;
	}

	/** Lo sconto percentuale del cliente sui prezzi di listino. */
	public double getSconto()
	{
		return sconto;
	}

	public long getId_clifor()
	{
		return id_clifor;
	}

	public void setFlgTipo(String flgTipo)
	{
		this.flgTipo= flgTipo;
	}

	public long getFlgAzienda()
	{
		return flgAzienda;
	}

	public void setFlgAzienda(long flgAzienda)
	{
		this.flgAzienda= flgAzienda;
	}

	public String getNome()
	{
		return nome;
	}

	public void setNome(String nome)
	{
		this.nome= nome;
	}

	public String getCognome()
	{
		return cognome;
	}

	public void setCognome(String cognome)
	{
		this.cognome= cognome;
	}

	public String getCodFisc()
	{
		return codFisc;
	}

	public void setCodFisc(String codFisc)
	{
		this.codFisc= codFisc;
	}

	public String getPIva()
	{
		return pIva;
	}

	public void setPIva(String pIva)
	{
		this.pIva= pIva;
	}

	public String getIndirizzo()
	{
		return indirizzo;
	}

	public void setIndirizzo(String indirizzo)
	{
		this.indirizzo= indirizzo;
	}

	public String getNumeroCivico()
	{
		return numeroCivico;
	}

	public void setNumeroCivico(String numeroCivico)
	{
		this.numeroCivico= numeroCivico;
	}

	public String getCap()
	{
		return cap;
	}

	public void setCap(String cap)
	{
		this.cap= cap;
	}

	public String getCitta()
	{
		return citta;
	}

	public void setCitta(String citta)
	{
		this.citta= citta;
	}

	public String getProvincia()
	{
		return provincia;
	}

	public void setProvincia(String provincia)
	{
		this.provincia= provincia;
	}

	public String getId_nazione()
	{
		return id_nazione;
	}

	public void setId_nazione(String id_nazione)
	{
		this.id_nazione= id_nazione;
	}

	public String getEMail()
	{
		return eMail;
	}

	public void setEMail(String eMail)
	{
		this.eMail= eMail;
	}

	public String getTelefono()
	{
		return telefono;
	}

	public void setTelefono(String telefono)
	{
		this.telefono= telefono;
	}

	public String getCellulare()
	{
		return cellulare;
	}

	public void setCellulare(String cellulare)
	{
		this.cellulare= cellulare;
	}
}
