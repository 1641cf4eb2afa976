/*
 * Holds one line of a document and its prices. findByDocumento lists a document's lines by id for
 * Documento. registra, reached through Documento.addRigaDocumento, ties the line to its document,
 * fills whichever price is missing from the other with the rate of id_iva, and saves. The article
 * getters read a fresh record by key on every call.
 */
package com.ralvitra.contab;

import com.ralvitra.art.Articolo;
import com.ralvitra.art.ArticoloTaglia;
import com.ralvitra.art.ArticoloVariante;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.util.DoubleOperator;
import com.ralvitra.util.Vectumerator;

/**
 * Una riga di un documento: articolo (con variante e taglia), quantita', prezzo unitario IVA esclusa (imponibile)
 * e IVA compresa (prezzoPubblicoConIva), sconto percentuale e codice IVA.
 */
public class RigaDocumento extends DBAdapter
{
	private long id_rigaDocumento;
	private long id_documento;
	private long id_articolo;
	private long id_articoloVariante;
	private long id_articoloTaglia;
	private String descrizioneRiga= "";
	private double quantita;
	private double imponibile;
	private double prezzoPubblicoConIva;
	/**
	 * A percentage: Documento.getTotaleDocumento multiplies by 1 - sconto/100, so 10 leaves 0.9 of
	 * the price.
	 */
	private double sconto;
	private long id_iva;

	public RigaDocumento(ApplParmFull apFull)
	{
		super(apFull);
	}

	Vectumerator<RigaDocumento> findByDocumento(long id_documento, int page, int rows)
	{
		return find("id_documento = ? order by id_rigaDocumento", page, rows, id_documento);
	}

	/** Salva la riga nel documento id_documento, con l'imponibile o il prezzo IVA compresa che manca ricavato dall'altro. */
	ResParm registra(long id_documento)
	{
		this.id_documento= id_documento;
		// Only a missing price is derived, and imponibile is tried first, so when both are zero it
		// is recomputed as 0. With rate 22, a prezzoPubblicoConIva of 12.20 gives an imponibile of
		// 12.20 / 1.22 = 10.00, and an imponibile of 10 gives 12.20. When both are set, neither
		// changes.
		if (imponibile == 0)
			imponibile= Iva.scorpora(getApFull(), id_iva, prezzoPubblicoConIva);
		else if (prezzoPubblicoConIva == 0)
			prezzoPubblicoConIva= new DoubleOperator(imponibile * (1 + Iva.getAliquota(getApFull(), id_iva) / 100)).getResult();
		return save();
	}

	public Articolo getArticolo()
	{
		// A new object is built on every call, so repeated calls repeat the read.
		Articolo articolo= new Articolo(getApFull());
		articolo.findByPrimaryKey(id_articolo);
		return articolo;
	}

	public ArticoloVariante getArticoloVariante()
	{
		ArticoloVariante av= new ArticoloVariante(getApFull());
		av.findByPrimaryKey(id_articoloVariante);
		return av;
	}

	public ArticoloTaglia getArticoloTaglia()
	{
		ArticoloTaglia at= new ArticoloTaglia(getApFull());
		at.findByPrimaryKey(id_articoloTaglia);
		return at;
	}

	public void setId_articolo(long id_articolo)
	{
		this.id_articolo= id_articolo;
	}

	public void setId_articoloVariante(long id_articoloVariante)
	{
		this.id_articoloVariante= id_articoloVariante;
	}

	public void setId_articoloTaglia(long id_articoloTaglia)
	{
		this.id_articoloTaglia= id_articoloTaglia;
	}

	public String getDescrizioneRiga()
	{
		return descrizioneRiga;
	}

	public void setDescrizioneRiga(String descrizioneRiga)
	{
		this.descrizioneRiga= descrizioneRiga;
	}

	public double getQuantita()
	{
		return quantita;
	}

	public void setQuantita(double quantita)
	{
		this.quantita= quantita;
	}

	public double getImponibile()
	{
		return imponibile;
	}

	public void setImponibile(double imponibile)
	{
		this.imponibile= imponibile;
	}

	public double getPrezzoPubblicoConIva()
	{
		return prezzoPubblicoConIva;
	}

	public void setPrezzoPubblicoConIva(double prezzoPubblicoConIva)
	{
		this.prezzoPubblicoConIva= prezzoPubblicoConIva;
	}

	public double getSconto()
	{
		return sconto;
	}

	public void setSconto(double sconto)
	{
		this.sconto= sconto;
	}

	public void setId_iva(long id_iva)
	{
		this.id_iva= id_iva;
	}
}
