package com.ralvitra.db;

import com.ralvitra.util.Vectumerator;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Base delle entita', mappate per riflessione.
 * Tabella = nome semplice di getTableClass() con l'iniziale minuscola; chiave = "id_" + tabella (long).
 * Colonne = i campi non static e non transient di tipo long, int, double, String, java.sql.Date
 * dichiarati nella classe e nelle sue superclassi sotto DBAdapter; gli altri campi non sono colonne.
 * I testi per lingua (setDescTxtLang) stanno nella tabella descTxtLang (tabella, id, campo, lang, testo).
 */
public abstract class DBAdapter
{
	private final ApplParmFull apFull;
	private int dbState= 0;
	private final List<String[]> descTxtLangDaSalvare= new ArrayList<>();

	public DBAdapter(ApplParmFull apFull)
	{
		this.apFull= apFull;
	}

	public ApplParmFull getApFull()
	{
		return apFull;
	}

	/** 0 = nuovo, 1 = letto o salvato. */
	public int getDBState()
	{
		return dbState;
	}

	/** 0: il prossimo save() inserisce una riga nuova (una copia di quella letta). */
	public void setDBState(int dbState)
	{
		this.dbState= dbState;
	}

	public static Date getToday()
	{
		return Date.valueOf(LocalDate.now());
	}

	/** La classe che da' il nome alla tabella; chi usa la tabella del padre ritorna il padre (Clifor.class). */
	protected Class<? extends DBAdapter> getTableClass()
	{
		return getClass();
	}

	public String getTableName()
	{
		String nome= getTableClass().getSimpleName();
		return Character.toLowerCase(nome.charAt(0))+ nome.substring(1);
	}

	public String getKeyName()
	{
		return "id_"+ getTableName();
	}

	public void findByPrimaryKey(long id)
	{
		loadFirst(getKeyName()+ " = ?", id);
	}

	/**
	 * Le righe che soddisfano where (parametri ? in params; "" = tutte; puo' finire con ORDER BY:
	 * "1 = 1 order by nome" per tutte ordinate), come nuove istanze della classe.
	 * Pagine da 1 (0 = la prima) di rows righe; rows 0 = tutte le righe.
	 * getTotNumberOfRecords() della lista e' il numero di tutte le righe che soddisfano where.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends DBAdapter> Vectumerator<T> find(String where, int page, int rows, Object... params)
	{
		Vectumerator<T> lista= new Vectumerator<>();
		String from= " from "+ getTableName()+ (where.isEmpty() ? "" : " where "+ where);
		String limit= rows > 0 ? " limit "+ rows+ " offset "+ (long)Math.max(page - 1, 0) * rows : "";
		try (Connection conn= apFull.getConnection())
		{
			try (ResultSet rs= prepare(conn, "select *"+ from+ limit, params).executeQuery())
			{
				while (rs.next())
				{
					DBAdapter bean= getClass().getConstructor(ApplParmFull.class).newInstance(apFull);
					bean.load(rs);
					lista.add((T)bean);
				}
			}
			lista.setTotNumberOfRecords(lista.size());
			if (rows > 0)
				try (ResultSet rs= prepare(conn, "select count(*)"+ from, params).executeQuery())
				{
					rs.next();
					lista.setTotNumberOfRecords(rs.getLong(1));
				}
		}
		catch (SQLException | ReflectiveOperationException e)
		{
			throw new RuntimeException(getTableName()+ ": "+ e.getMessage(), e);
		}
		return lista;
	}

	/** Carica in questo oggetto la prima riga che soddisfa where; false se non ce n'e'. */
	protected boolean loadFirst(String where, Object... params)
	{
		Vectumerator<DBAdapter> lista= find(where, 0, 0, params);
		if (lista.isEmpty())
			return false;
		try
		{
			for (Field f : getColumns())
				f.set(this, f.get(lista.get(0)));
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
		dbState= 1;
		return true;
	}

	/** Inserisce (getDBState() == 0, poi imposta la chiave generata) o aggiorna la riga; poi i testi in attesa. */
	public ResParm save()
	{
		try (Connection conn= apFull.getConnection())
		{
			Field key= getKeyField();
			List<Field> campi= getColumns();
			campi.remove(key);
			List<Object> valori= new ArrayList<>();
			StringBuilder sql= new StringBuilder();
			for (Field f : campi)
			{
				sql.append(sql.length() == 0 ? "" : ", ").append(f.getName()).append(dbState == 0 ? "" : " = ?");
				valori.add(f.get(this));
			}
			if (dbState == 0)
			{
				PreparedStatement ps= prepare(conn, "insert into "+ getTableName()+ " ("+ sql+ ") values ("
						+ "?, ".repeat(campi.size() - 1)+ "?)", valori.toArray());
				ps.executeUpdate();
				try (ResultSet rs= ps.getGeneratedKeys())
				{
					rs.next();
					key.setLong(this, rs.getLong(1));
				}
				dbState= 1;
			}
			else
			{
				valori.add(getId());
				prepare(conn, "update "+ getTableName()+ " set "+ sql+ " where "+ getKeyName()+ " = ?",
						valori.toArray()).executeUpdate();
			}
		}
		catch (SQLException | IllegalAccessException e)
		{
			return new ResParm(false, getTableName()+ ": "+ e.getMessage());
		}
		ResParm rp= new ResParm(true);
		for (String[] t : descTxtLangDaSalvare)
			rp.append(setDescTxtLang(t[0], t[1], t[2]));
		descTxtLangDaSalvare.clear();
		return rp;
	}

	/** Cancella la riga e i suoi testi per lingua. */
	public ResParm delete()
	{
		try (Connection conn= apFull.getConnection())
		{
			prepare(conn, "delete from descTxtLang where tabella = ? and id = ?", getTableName(), getId()).executeUpdate();
			prepare(conn, "delete from "+ getTableName()+ " where "+ getKeyName()+ " = ?", getId()).executeUpdate();
			dbState= 0;
			return new ResParm(true);
		}
		catch (SQLException | IllegalAccessException e)
		{
			return new ResParm(false, getTableName()+ ": "+ e.getMessage());
		}
	}

	/** Il testo del campo nella lingua: scritto subito se la riga esiste, altrimenti da save(). */
	public ResParm setDescTxtLang(String campo, String lang, String testo)
	{
		if (dbState == 0)
		{
			descTxtLangDaSalvare.add(new String[] {campo, lang, testo});
			return new ResParm(true);
		}
		try (Connection conn= apFull.getConnection())
		{
			prepare(conn, "replace into descTxtLang (tabella, id, campo, lang, testo) values (?, ?, ?, ?, ?)",
					getTableName(), getId(), campo, lang, testo).executeUpdate();
			return new ResParm(true);
		}
		catch (SQLException | IllegalAccessException e)
		{
			return new ResParm(false, "descTxtLang: "+ e.getMessage());
		}
	}

	private PreparedStatement prepare(Connection conn, String sql, Object... params) throws SQLException
	{
		if (apFull.getDebug())
			System.out.println(sql);
		PreparedStatement ps= conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		for (int i= 0; i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		return ps;
	}

	private void load(ResultSet rs) throws SQLException, IllegalAccessException
	{
		for (Field f : getColumns())
		{
			Class<?> t= f.getType();
			if (t == long.class)
				f.setLong(this, rs.getLong(f.getName()));
			else if (t == int.class)
				f.setInt(this, rs.getInt(f.getName()));
			else if (t == double.class)
				f.setDouble(this, rs.getDouble(f.getName()));
			else if (t == String.class)
				f.set(this, rs.getString(f.getName()) == null ? "" : rs.getString(f.getName()));
			else
				f.set(this, rs.getDate(f.getName()));
		}
		dbState= 1;
	}

	private List<Field> getColumns()
	{
		List<Field> campi= new ArrayList<>();
		for (Class<?> c= getClass(); c != DBAdapter.class; c= c.getSuperclass())
			for (Field f : c.getDeclaredFields())
			{
				Class<?> t= f.getType();
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && (t == long.class
						|| t == int.class || t == double.class || t == String.class || t == Date.class))
				{
					f.setAccessible(true);
					campi.add(f);
				}
			}
		return campi;
	}

	private Field getKeyField()
	{
		for (Field f : getColumns())
			if (f.getName().equals(getKeyName()))
				return f;
		throw new IllegalStateException(getClass().getName()+ ": manca il campo "+ getKeyName());
	}

	private long getId() throws IllegalAccessException
	{
		return getKeyField().getLong(this);
	}
}
