package com.ralvitra.art;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.Vectumerator;

/**
 * Un tipo di articolo, figlio di id_tipoPadre (0 = radice).
 * flgUsaTaglia: 0 = come il padre, 1 = senza taglie, 2 = con taglie.
 */
public class Tipo extends DBAdapter
{
	private long id_tipo;
	private String nome= "";
	private long id_tipoPadre;
	private int flgUsaTaglia;
	private int flgUsaVarianti;

	public Tipo(ApplParmFull apFull)
	{
		super(apFull);
	}

	/** L'albero per navigare da questo tipo: i suoi padri dalla radice a lui, poi i suoi figli (le radici se non e' un tipo). */
	public Vectumerator<Tipo> findPadri()
	{
		Vectumerator<Tipo> lista= find("id_tipoPadre = ? order by nome", 0, 0, id_tipo);
		for (Tipo t= this; t.id_tipo > 0; t= t.getPadre())
			lista.add(0, t);
		lista.setTotNumberOfRecords(lista.size());
		return lista;
	}

	private Tipo getPadre()
	{
		Tipo padre= new Tipo(getApFull());
		if (id_tipoPadre > 0)
			padre.findByPrimaryKey(id_tipoPadre);
		return padre;
	}

	/** 2 se il tipo usa le taglie, anche se lo dice un suo padre. */
	public int getFlgUsaTagliaEffettivo()
	{
		return flgUsaTaglia == 0 && id_tipoPadre > 0 ? getPadre().getFlgUsaTagliaEffettivo() : flgUsaTaglia;
	}

	public long getId_tipo()
	{
		return id_tipo;
	}

	public String getNome()
	{
		return nome;
	}

	public int getFlgUsaVarianti()
	{
		return flgUsaVarianti;
	}
}
