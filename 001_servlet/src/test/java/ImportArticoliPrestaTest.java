/*
 * Checks that importing a semicolon-separated product file into the negozio database creates
 * articles and variants once, and that running it again adds nothing. The test writes the file at
 * CSV, counts the articolo and articoloVariante rows, runs the import with a "y" on standard
 * input, and then checks counts, names, prices and texts with direct JDBC queries. Codes carry a
 * clock-derived part, so rows left by earlier runs do not clash.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/** The import of the first commit, on the negozio database (negozio.sql loaded). */
class ImportArticoliPrestaTest
{
	static final Path CSV= Path.of("/Users/utente/Documents/_studio/work/negozio/www/admin/_alterTable/elencoArticoliPresta.csv");

	@Test
	void importaUnaVoltaSola() throws Exception
	{
		// With nanoTime ending in 01234, a is "T01234" and b is "U01234". The different first
		// letter keeps the two references apart.
		String a= String.format("T%05d", System.nanoTime() % 100000), b= "U"+ a.substring(1);
		Files.createDirectories(CSV.getParent());
		// After two header lines come four rows. The first has no reference and is expected to be
		// skipped. The next two share the article name "Maglia" and are expected to become one
		// article with two variants. The last has no article name, so it is expected to become an
		// article named after the row.
		Files.writeString(CSV, "intestazione\nintestazione\n"
				+ riga("Senza riferimento", "", "", "5")
				+ riga("Maglia Rossa S", "Maglia", a+ "RS", "25.5")
				+ riga("Maglia Rossa M", "Maglia", a+ "RM", "25.5")
				+ riga("Cappello Blu", "", b+ "BL", "10"));
		// Counts are taken first because the database already holds other rows, so the asserts
		// compare differences: +2 articles and +3 variants.
		String articoli= q("select count(*) from articolo"), varianti= q("select count(*) from articoloVariante");

		importa();
		assertEquals(Long.parseLong(articoli)+ 2, Long.parseLong(q("select count(*) from articolo")));
		assertEquals(Long.parseLong(varianti)+ 3, Long.parseLong(q("select count(*) from articoloVariante")));
		assertEquals("Maglia", q("select nome from articolo where codice = ?", a));
		assertEquals("Cappello Blu", q("select nome from articolo where codice = ?", b));
		// The base list (flgBase = 1) is expected to carry the row's price as it appears in the
		// file.
		assertEquals("25.5", q("select prezzoConIvaLA from listinoArticolo la join listino l using (id_listino)"
				+ " join articolo a using (id_articolo) where l.flgBase = 1 and a.codice = ?", a));
		assertEquals("2", q("select count(*) from articoloVariante v join articolo a using (id_articolo) where a.codice = ?", a));
		// The variant name is the row name minus the article name: "Maglia Rossa M" without
		// "Maglia" leaves " Rossa M", with its leading space.
		assertEquals(" Rossa M", q("select nomeV from articoloVariante where codiceVariante = ?", a+ "RM"));
		// Ordinary %s specifiers count apart from %1$s. With ("articolo", "codice") this gives:
		// join articolo x on t.id = x.id_articolo where t.tabella = 'articolo' and t.campo = ? and
		// codice = ?.
		String testo= "select testo from descTxtLang t join %s x on t.id = x.id_%1$s where t.tabella = '%1$s' and t.campo = ? and %s = ?";
		// Column 15 (long text) is expected as the article description, taken from its first row.
		// Column 14 (short text) is expected as both variant descriptions.
		assertEquals("lunga Maglia Rossa S", q(String.format(testo, "articolo", "codice"), "descrizione", a));
		for (String campo : new String[] {"descrizioneV", "descrizioneCommerciale"})
			assertEquals("breve Maglia Rossa M", q(String.format(testo, "articoloVariante", "codiceVariante"), campo, a+ "RM"));
		assertEquals("lunga Maglia Rossa M", q(String.format(testo, "articoloVariante", "codiceVariante"), "descrizione", a+ "RM"));

		// On the second run the counts must not move, and b keeps a single price row, so nothing
		// is duplicated.
		importa();
		assertEquals(Long.parseLong(articoli)+ 2, Long.parseLong(q("select count(*) from articolo")));
		assertEquals(Long.parseLong(varianti)+ 3, Long.parseLong(q("select count(*) from articoloVariante")));
		assertEquals("1", q("select count(*) from listinoArticolo la join articolo a using (id_articolo) where a.codice = ?", b));
	}

	/**
	 * Builds a 19-field row with only the shown fields set and the rest empty.
	 */
	static String riga(String nome, String nomeArticolo, String reference, String prezzo)
	{
		String[] c= new String[19];
		java.util.Arrays.fill(c, "");
		c[2]= nome; c[3]= nomeArticolo; c[8]= "1"; c[9]= prezzo; c[12]= reference;
		c[14]= "breve "+ nome; c[15]= "lunga "+ nome; c[16]= "titolo"; c[18]= "meta";
		return String.join(";", c)+ "\n";
	}

	static void importa()
	{
		InputStream in= System.in;
		// A read of standard input gets "y". The finally restores the real stream even when
		// doImport throws.
		System.setIn(new ByteArrayInputStream("y\n".getBytes()));
		try
		{
			new ImportArticoliPresta().doImport();
		}
		finally
		{
			System.setIn(in);
		}
	}

	/**
	 * Opens a new connection on each call and returns the first column of the first row as a
	 * string, or null when there are no rows.
	 */
	static String q(String sql, Object... params) throws Exception
	{
		try (Connection conn= DriverManager.getConnection("jdbc:mariadb://localhost/negozio", "root", "root");
				PreparedStatement ps= conn.prepareStatement(sql))
		{
			for (int i= 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ResultSet rs= ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
