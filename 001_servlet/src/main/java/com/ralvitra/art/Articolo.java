/*
 * Maps an article row and joins it to the rest of the catalogue: its variants, characteristics and
 * type are read through their own classes, and its price comes from the base price list.
 * getPrezzoArticolo chains getListinoBase, this article's ListinoArticolo row and Iva.scorpora to
 * turn the VAT-inclusive list price into a net price, then pairs it with the customer's discount.
 * Each getter that returns a related object builds and loads a new one on every call.
 */
package com.ralvitra.art;

import com.ralvitra.anag.Clifor;
import com.ralvitra.anag.Listino;
import com.ralvitra.anag.ListinoArticolo;
import com.ralvitra.contab.Iva;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.Vectumerator;

/**
 * Un articolo; i testi per lingua (descrizione, descrizioneCommerciale) con setDescTxtLang.
 */
public class Articolo extends DBAdapter
{
	private long id_articolo;
	private String codice= "";
	private String nome= "";
	private long id_tipo;
	private long id_iva;
	private String metaTag= "";
	private String metaDesc= "";

	public Articolo(ApplParmFull apFull)
	{
		super(apFull);
	}

	public void findArticoloByCodice(String codice)
	{
		loadFirst("codice = ?", codice);
	}

	public Vectumerator<ArticoloVariante> findArticoliVarianti(int page, int rows)
	{
		return new ArticoloVariante(getApFull()).findByArticolo(id_articolo, page, rows);
	}

	/** La prima variante dell'articolo, null se non ne ha. */
	public ArticoloVariante getArticoloVarianteBase()
	{
		Vectumerator<ArticoloVariante> varianti= findArticoliVarianti(1, 1);
		// Asks findByArticolo for page 1 with one row. With its order by id_articoloVariante, that
		// is the variant with the lowest id.
		return varianti.isEmpty() ? null : varianti.get(0);
	}

	public Vectumerator<CaratteristicaArticolo> getCaratteristicheArticolo()
	{
		return new CaratteristicaArticolo(getApFull()).findByArticolo(id_articolo);
	}

	public Tipo getTipo()
	{
		Tipo tipo= new Tipo(getApFull());
		tipo.findByPrimaryKey(id_tipo);
		return tipo;
	}

	public Listino getListinoBase()
	{
		Listino listino= new Listino(getApFull());
		listino.findListinoBase();
		return listino;
	}

	/** La riga dell'articolo nel listino base, nuova se manca. */
	public ListinoArticolo getListinoArticoloBase()
	{
		ListinoArticolo la= new ListinoArticolo(getApFull());
		// If the base list has no row for this article, the new ListinoArticolo gets both ids set,
		// and its prezzoConIvaLA starts at 0.
		la.findListinoArticolo(id_articolo, getListinoBase().getId_listino());
		return la;
	}

	/** Il prezzo per il cliente: quello del listino base IVA esclusa, con lo sconto del cliente. */
	public PrezzoArticolo getPrezzoArticolo(Clifor clifor)
	{
		// id_iva selects the VAT rate that Iva.scorpora strips from the gross price. The discount
		// is stored alongside the price, not subtracted from it.
		return new PrezzoArticolo(Iva.scorpora(getApFull(), id_iva, getListinoArticoloBase().getPrezzoConIvaLA()), clifor.getSconto());
	}

	/** La chiave, per il carrello. */
	public Long getItemId()
	{
		return id_articolo;
	}

	public String getDescrizione()
	{
		return nome;
	}

	public String getDescrizioneCompleta()
	{
		// Example: codice A10 and nome Shirt give "A10 Shirt".
		return codice+ " "+ nome;
	}

	public long getId_articolo()
	{
		return id_articolo;
	}

	public long getId_iva()
	{
		return id_iva;
	}

	public long getId_tipo()
	{
		return id_tipo;
	}

	public String getCodice()
	{
		return codice;
	}

	public String getNome()
	{
		return nome;
	}

	public void setCodice(String codice)
	{
		this.codice= codice;
	}

	public void setNome(String nome)
	{
		this.nome= nome;
	}

	public void setId_tipo(long id_tipo)
	{
		this.id_tipo= id_tipo;
	}

	public void setId_iva(long id_iva)
	{
		this.id_iva= id_iva;
	}

	public void setMetaTag(String metaTag)
	{
		this.metaTag= metaTag;
	}

	public void setMetaDesc(String metaDesc)
	{
		this.metaDesc= metaDesc;
	}
}
