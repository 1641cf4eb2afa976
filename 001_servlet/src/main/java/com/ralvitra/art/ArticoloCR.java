/*
 * Carries search criteria to ArticoloVariante.findWebByArticoloCR, which reads flgNascondi,
 * flgEscludiWeb and id_tipo. getTipo loads the type named by id_tipoSel instead.
 */
package com.ralvitra.art;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

/**
 * I criteri della ricerca degli articoli; id_tipo filtra (con i suoi sottotipi), id_tipoSel e' il tipo scelto.
 */
public class ArticoloCR extends CRAdapter
{
	/**
	 * 0 turns the type filter off in findWebByArticoloCR. Any other value also matches every
	 * descendant type.
	 */
	private long id_tipo;
	private long id_tipoSel;
	/**
	 * Compared for equality, so the default 0 selects only articles whose flgNascondi is 0.
	 * flgEscludiWeb works the same way.
	 */
	private int flgNascondi;
	private int flgEscludiWeb;
	private int flgDisponibile;
	private int flgUsaDisponibilita;
	private int pageNumber;

	public ArticoloCR()
	{
	}

	public ArticoloCR(ApplParmFull apFull)
	{
		super(apFull);
	}

	/** Il tipo scelto, vuoto se nessuno. */
	public Tipo getTipo()
	{
		Tipo tipo= new Tipo(getApFull());
		// With no selection, the returned Tipo stays new and unloaded, never null.
		if (id_tipoSel > 0)
			tipo.findByPrimaryKey(id_tipoSel);
		return tipo;
	}

	public long getId_tipo()
	{
		return id_tipo;
	}

	public void setId_tipo(long id_tipo)
	{
		this.id_tipo= id_tipo;
	}

	public long getId_tipoSel()
	{
		return id_tipoSel;
	}

	public void setId_tipoSel(long id_tipoSel)
	{
		this.id_tipoSel= id_tipoSel;
	}

	public int getFlgNascondi()
	{
		return flgNascondi;
	}

	public void setFlgNascondi(int flgNascondi)
	{
		this.flgNascondi= flgNascondi;
	}

	public int getFlgEscludiWeb()
	{
		return flgEscludiWeb;
	}

	public void setFlgEscludiWeb(int flgEscludiWeb)
	{
		this.flgEscludiWeb= flgEscludiWeb;
	}

	public void setFlgDisponibile(int flgDisponibile)
	{
		this.flgDisponibile= flgDisponibile;
	}

	public void setFlgUsaDisponibilita(int flgUsaDisponibilita)
	{
		this.flgUsaDisponibilita= flgUsaDisponibilita;
	}

	public int getPageNumber()
	{
		return pageNumber;
	}

	public void setPageNumber(int pageNumber)
	{
		this.pageNumber= pageNumber;
	}
}
