/*
 * Reads a semicolon-separated product export from a fixed CSV path and loads it into the shop
 * database through the Articolo, ListinoArticolo and ArticoloVariante beans. main builds the
 * importer, runs doImport and exits with status 0. Any exception inside the import prints its
 * stack trace and exits with status 1. Each data row yields one variant keyed by its full
 * reference. The first six characters of that reference pick or create the parent article, so rows
 * sharing a prefix end up under one article.
 */
import com.ralvitra.anag.ListinoArticolo;
import com.ralvitra.art.Articolo;
import com.ralvitra.art.ArticoloVariante;
import com.ralvitra.db.ApplParm;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.ResParm;
import com.ralvitra.util.DbConsole;
import com.ralvitra.util.StringTokenizer;

import java.io.BufferedReader;
import java.io.FileReader;

public class ImportArticoliPresta extends DbConsole
{
	public static void main(String[] args)
	{
		final ImportArticoliPresta bean = new ImportArticoliPresta();
    bean.doImport();
    System.exit(0);
  }
	
	public void doImport()
	{
		// processedCount counts only rows with a non-empty reference. With dotEvery 10 and
		// lineEvery 100, 250 such rows print 25 dots plus counter lines at 100 and 200.
		int processedCount= 0;
		int dotEvery= 10;
		int lineEvery= 100;
		String hostname= "localhost";
		String db= "negozio";
		String fileCsv= "/Users/utente/Documents/_studio/work/negozio/www/admin/_alterTable/elencoArticoliPresta.csv";
		boolean importArticoli= false;
		String temp= "";

		// The prompt shows the current value. An empty answer keeps false, and only the exact
		// answer "y" turns the import on, so "Y" or "yes" yields false.
		temp= getCi().readLine("importArticoli("+ importArticoli+ "):");
		if (!temp.isEmpty())
			importArticoli= temp.equals("y");

		ApplParmFull ap= new ApplParmFull(new ApplParm(ApplParm.MARIADB, "//"+hostname+ "/"+ db, 
				"root", "root", 1, 10, 300));

		ap.setDebug(false);
		StringBuffer msg= new StringBuffer();

		try
		{
			if (importArticoli)
			{
				processedCount= 0;
				System.out.println("\nimportArticoli");
				Articolo articolo= new Articolo(ap);
				BufferedReader reader= new BufferedReader(new FileReader(fileCsv));
				if (reader != null)
				{
					String currentLine;
					final int colname= 2;
					final int colNomeArticolo= 3;
					final int colid_tipo= 8;
					final int colprice= 9;
					final int colreference= 12;
					final int coldescription_short= 14;
					final int coldescription= 15;
					final int colmeta_title= 16;
					final int colmeta_description= 18;

					// The first two lines are header rows; they are read and discarded before the
					// data loop.
					currentLine= reader.readLine(); // header riga1
					currentLine= reader.readLine(); // header riga2
					while ((currentLine= reader.readLine()) != null)
					{
						final StringTokenizer st= new StringTokenizer(currentLine, ";");

						String name= st.getToken(colname);
						String nomeArticolo= st.getToken(colNomeArticolo);
						// The variant name is the full name with the article name removed. For
						// example, name "Maglia Rossa" with article name "Maglia" gives " Rossa",
						// keeping its leading space; an empty article name leaves the full name.
						String nomeVariante= name.replace(nomeArticolo, "");
						
						String id_tipo= st.getToken(colid_tipo);
						String price= st.getToken(colprice);
						String reference= st.getToken(colreference);
						String description_short= st.getToken(coldescription_short);
						String description= st.getToken(coldescription);
						String meta_title= st.getToken(colmeta_title);
						String meta_description= st.getToken(colmeta_description);
						
						if (reference.isEmpty())
							continue;

						// le prime 6 cifre della reference sono il codice articolo
						String codiceArticolo= reference.substring(0, 6);
						// A reference shorter than six characters makes substring throw, which
						// ends the whole run through the outer catch.
						String codiceVariante= reference.substring(6);
						
						// carico l'articolo, se non esiste lo creo
						articolo= new Articolo(ap);
						articolo.findArticoloByCodice(codiceArticolo);
						// A state of 0 after the lookup is treated as not found. An existing
						// article is left untouched, so its name, type and price are not updated
						// from the file.
						if (articolo.getDBState() == 0)
						{
							articolo.setCodice(codiceArticolo);
							if (nomeArticolo.isEmpty())
								articolo.setNome(name);
							else
								articolo.setNome(nomeArticolo);
							// Long.valueOf here and Double.parseDouble below throw on non-numeric
							// text, and parseDouble needs a dot as decimal separator; either
							// failure aborts the run.
							articolo.setId_tipo(Long.valueOf(id_tipo));
							articolo.setMetaTag(meta_title);
							articolo.setMetaDesc(meta_description);
							articolo.setId_iva(1);
							articolo.setDescTxtLang("descrizione", "it", description);
							articolo.setDescTxtLang("descrizioneCommerciale", "it", description_short);
							ResParm rp= articolo.save();
							if(rp.getStatus())
							{
								// The base price-list row is written only for a newly created
								// article, and only when that article's save succeeded.
								ListinoArticolo listinoArticoloBase= articolo.getListinoArticoloBase();
								listinoArticoloBase.setId_articolo(articolo.getId_articolo());
								listinoArticoloBase.setId_listino(articolo.getListinoBase().getId_listino());
								listinoArticoloBase.setPrezzoConIvaLA(Double.parseDouble(price));
								rp= listinoArticoloBase.save();
							}
						}
						
						ArticoloVariante av= new ArticoloVariante(ap);
						// Variants are looked up by the whole reference, so rerunning the file
						// does not create a second variant for a reference already present.
						av.findArticoloVarianteByCodiceVariante(reference);
						if (av.getDBState() == 0)
						{
							// The variant gets the id of the article found or created above.
							av.setId_articolo(articolo.getId_articolo());
							av.setCodiceVariante(reference);
							av.setNomeV(nomeVariante);
							av.setDescTxtLang("descrizioneV", "it", description_short);
							ResParm rp= av.save();
							if(rp.getStatus())
							{
								av.setDescTxtLang("descrizione", "it", description);
								av.setDescTxtLang("descrizioneCommerciale", "it", description_short);
							}
						}

						processedCount++;
						
						if (dotEvery > 0 && processedCount % dotEvery == 0)
							System.out.print(".");
						if (lineEvery > 0 && processedCount % lineEvery == 0)
							System.out.println(processedCount+ " / ");
					}
					reader.close();
				}
				
				System.out.println("fine ciclo \n\n\n\n\n\n\n\n\n\n\n"+ msg.toString());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.exit(1);
		}
	}
}
