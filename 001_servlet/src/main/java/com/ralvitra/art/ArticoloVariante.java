/*
 * Maps a variant of an article and serves both the catalogue search and per-warehouse stock.
 * findWebByArticoloCR filters variants through their article and, with a recursive query, through
 * the whole subtree of a type. getQuantitaAvByMagFisico sums giacenza with plain JDBC. getArticolo
 * keeps the loaded article until id_articolo changes.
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
 * Una variante di un articolo; i testi per lingua con setDescTxtLang.
 */
public class ArticoloVariante extends DBAdapter
{
	private long id_articoloVariante;
	private long id_articolo;
	private String codiceVariante= "";
	private String nomeV= "";
	private Articolo articolo;

	public ArticoloVariante(ApplParmFull apFull)
	{
		super(apFull);
	}

	public void findArticoloVarianteByCodiceVariante(String codiceVariante)
	{
		loadFirst("codiceVariante = ?", codiceVariante);
	}

	/**
	 * Le varianti da mostrare sul sito: degli articoli con flgNascondi e flgEscludiWeb del CR
	 * e, se il CR ha id_tipo, di quel tipo o dei suoi sottotipi.
	 */
	public Vectumerator<ArticoloVariante> findWebByArticoloCR(ArticoloCR CR, int page, int rows)
	{
		// Parameters bind in this order: flgNascondi, flgEscludiWeb, id_tipo for the 0 test, and
		// id_tipo as the recursion seed. Example: type 5 with child 7 and grandchild 9 yields 5, 7
		// and 9; id_tipo 0 skips the type test.
		return find("id_articolo in (select id_articolo from articolo where flgNascondi = ? and flgEscludiWeb = ?"
				+ " and (? = 0 or id_tipo in (with recursive t as (select ? as id_tipo union all"
				+ " select tipo.id_tipo from tipo join t on tipo.id_tipoPadre = t.id_tipo) select id_tipo from t)))"
				+ " order by nomeV, id_articoloVariante", page, rows,
				CR.getFlgNascondi(), CR.getFlgEscludiWeb(), CR.getId_tipo(), CR.getId_tipo());
	}

	Vectumerator<ArticoloVariante> findByArticolo(long id_articolo, int page, int rows)
	{
		return find("id_articolo = ? order by id_articoloVariante", page, rows, id_articolo);
	}

	public Vectumerator<Accessorio> getAccessori()
	{
		return new Accessorio(getApFull()).findByArticoloVariante(id_articoloVariante);
	}

	public Articolo getArticolo()
	{
		// Reloads when nothing is cached or when setId_articolo has pointed elsewhere. Example:
		// with article 10 cached and id_articolo now 12, article 12 is loaded and cached.
		if (articolo == null || articolo.getId_articolo() != id_articolo)
		{
			articolo= new Articolo(getApFull());
			articolo.findByPrimaryKey(id_articolo);
		}
		return articolo;
	}

	/** La giacenza della variante nel magazzino fisico id_magFisico. */
	public double getQuantitaAvByMagFisico(long id_magFisico)
	{
		try (Connection conn= getApFull().getConnection();
				PreparedStatement ps= conn.prepareStatement("select coalesce(sum(quantita), 0) from giacenza"
						+ " where id_articoloVariante = ? and id_magFisico = ?"))
		{
			ps.setLong(1, id_articoloVariante);
			// There is no zero-means-all test here: 0 matches only rows whose id_magFisico is 0.
			ps.setLong(2, id_magFisico);
			try (ResultSet rs= ps.executeQuery())
			{
				// An ungrouped sum yields exactly one row, and coalesce makes it 0 when nothing
				// matches.
				rs.next();
				return rs.getDouble(1);
			}
		}
		catch (SQLException e)
		{
			throw new RuntimeException("giacenza: "+ e.getMessage(), e);
		}
	}

	/** La chiave, per il carrello. */
	public Long getItemId()
	{
		return id_articoloVariante;
	}

	public String getDescrizioneCompleta()
	{
		return codiceVariante+ " "+ nomeV;
	}

	public long getId_articoloVariante()
	{
		return id_articoloVariante;
	}

	public long getId_articolo()
	{
		return id_articolo;
	}

	public String getNomeV()
	{
		return nomeV;
	}

	public void setId_articolo(long id_articolo)
	{
		this.id_articolo= id_articolo;
	}

	public void setCodiceVariante(String codiceVariante)
	{
		this.codiceVariante= codiceVariante;
	}

	public void setNomeV(String nomeV)
	{
		this.nomeV= nomeV;
	}
}
