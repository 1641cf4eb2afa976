/*
 * Maps a size of one variant and reads its stock straight from the giacenza table with plain JDBC,
 * summing quantities across warehouse rows. Navigation goes from size to variant to article, each
 * step loading a new object, so getArticolo, getId_articolo and getDescrizioneCompleta each run a
 * variant lookup.
 */
package com.ralvitra.art;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.Vectumerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Una taglia di una variante; la sua giacenza e' la somma delle righe di giacenza per magazzino fisico.
 */
public class ArticoloTaglia extends DBAdapter
{
	private long id_articoloTaglia;
	private long id_articoloVariante;
	private long id_taglia;

	public ArticoloTaglia(ApplParmFull apFull)
	{
		super(apFull);
	}

	public Vectumerator<ArticoloTaglia> findByArticoloVariante(long id_articoloVariante)
	{
		return find("id_articoloVariante = ? order by id_articoloTaglia", 0, 0, id_articoloVariante);
	}

	/** La giacenza in tutti i magazzini. */
	public double getQuantitaAt()
	{
		return getQuantitaAtByMagFisico(0);
	}

	/** La giacenza nel magazzino fisico id_magFisico (0 = in tutti). */
	public double getQuantitaAtByMagFisico(long id_magFisico)
	{
		// The connection and statement close when the block ends, even on error.
		try (Connection conn= getApFull().getConnection();
				PreparedStatement ps= conn.prepareStatement("select coalesce(sum(quantita), 0) from giacenza"
						+ " where id_articoloTaglia = ? and (? = 0 or id_magFisico = ?)"))
		{
			ps.setLong(1, id_articoloTaglia);
			// The id is bound twice: once for the ? = 0 test and once for the match. Example: 0
			// sums every warehouse, while 3 sums only the rows of warehouse 3.
			ps.setLong(2, id_magFisico);
			ps.setLong(3, id_magFisico);
			try (ResultSet rs= ps.executeQuery())
			{
				// An ungrouped sum always returns one row, and coalesce turns an empty sum into 0,
				// so next() needs no check.
				rs.next();
				return rs.getDouble(1);
			}
		}
		catch (SQLException e)
		{
			// SQLException is checked. Wrapping it keeps the method free of a throws clause and
			// keeps the cause attached.
			throw new RuntimeException("giacenza: "+ e.getMessage(), e);
		}
	}

	public Taglia getTaglia()
	{
		Taglia taglia= new Taglia(getApFull());
		taglia.findByPrimaryKey(id_taglia);
		return taglia;
	}

	public ArticoloVariante getArticoloVariante()
	{
		ArticoloVariante av= new ArticoloVariante(getApFull());
		av.findByPrimaryKey(id_articoloVariante);
		return av;
	}

	public Articolo getArticolo()
	{
		return getArticoloVariante().getArticolo();
	}

	/** La chiave, per il carrello. */
	public Long getItemId()
	{
		return id_articoloTaglia;
	}

	public String getDescrizioneCompleta()
	{
		return getArticoloVariante().getDescrizioneCompleta()+ " Taglia "+ getTaglia().getCodice();
	}

	public long getId_articoloTaglia()
	{
		return id_articoloTaglia;
	}

	public long getId_articoloVariante()
	{
		return id_articoloVariante;
	}

	public long getId_articolo()
	{
		return getArticoloVariante().getId_articolo();
	}
}
