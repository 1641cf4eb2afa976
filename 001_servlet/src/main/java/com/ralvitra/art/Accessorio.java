/*
 * Pairs a variant with another variant offered as its accessory, grouped by id_tipoAccessorio.
 * ArticoloVariante.getAccessori reaches the package-private findByArticoloVariante.
 * getArticoloVarianteAcc loads the accessory variant afresh on every call.
 */
package com.ralvitra.art;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.Vectumerator;

/**
 * Un accessorio di una variante: la variante id_articoloVarianteAcc, del tipo di accessorio id_tipoAccessorio.
 */
public class Accessorio extends DBAdapter
{
	private long id_accessorio;
	private long id_articoloVariante;
	private long id_articoloVarianteAcc;
	private long id_tipoAccessorio;

	public Accessorio(ApplParmFull apFull)
	{
		super(apFull);
	}

	Vectumerator<Accessorio> findByArticoloVariante(long id_articoloVariante)
	{
		// Ordering by id_accessorio keeps the list order stable from one read to the next.
		return find("id_articoloVariante = ? order by id_accessorio", 0, 0, id_articoloVariante);
	}

	public ArticoloVariante getArticoloVarianteAcc()
	{
		ArticoloVariante av= new ArticoloVariante(getApFull());
		av.findByPrimaryKey(id_articoloVarianteAcc);
		return av;
	}

	public long getId_articoloVarianteAcc()
	{
		return id_articoloVarianteAcc;
	}

	public long getId_tipoAccessorio()
	{
		return id_tipoAccessorio;
	}
}
