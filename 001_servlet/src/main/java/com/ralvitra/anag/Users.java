package com.ralvitra.anag;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.util.Vectumerator;

/**
 * Un utente del sito (tabella users): dati anagrafici, mailing list e il cliente collegato.
 * Gli utenti della sola mailing list hanno il profilo del parametro ID_USER_PROFILE_ML e nessun cliente.
 */
public class Users extends com.ralvitra.common.Users
{
	private String eMail= "";
	private String nome= "";
	private String cognome= "";
	private String nominativo= "";
	private String telefono= "";
	private long flgMl;
	private String langMl= "";
	private String lang= "";

	// dati del modulo, non colonne
	private transient String id_nazione= "";
	private transient String callingJsp= "";
	private transient long id_documento;
	private transient long flgEmailOk;
	private Clifor clifor;

	public Users(ApplParmFull apFull)
	{
		super(apFull);
	}

	protected Class<? extends DBAdapter> getTableClass()
	{
		return com.ralvitra.common.Users.class;
	}

	/** Un altro utente ha la stessa login. */
	public boolean isLogonDuplicated()
	{
		return find("login = ? and id_users <> ?", 1, 1, getLogin(), getId_users()).getTotNumberOfRecords() > 0;
	}

	/** Un altro utente ha la stessa e-mail. */
	public boolean isEmailDuplicated()
	{
		return find("eMail = ? and id_users <> ?", 1, 1, eMail, getId_users()).getTotNumberOfRecords() > 0;
	}

	/** Un altro utente, non della sola mailing list, ha la stessa e-mail. */
	public boolean isEmailDuplicatedNoMl()
	{
		return find("eMail = ? and id_users <> ? and id_userProfile <> ?", 1, 1, eMail, getId_users(),
				getIdUserProfileMailingList()).getTotNumberOfRecords() > 0;
	}

	public void findUsersByEmail(String eMail)
	{
		loadFirst("eMail = ? order by id_users", eMail);
	}

	public Vectumerator<Users> findByClifor(long id_clifor, int page, int rows)
	{
		return find("id_clifor = ? order by id_users", page, rows, id_clifor);
	}

	public long getIdUserProfileWww()
	{
		return getApFull().getParm("ID_USER_PROFILE_WWW").getNumeroLong();
	}

	public long getIdUserProfileMailingList()
	{
		return getApFull().getParm("ID_USER_PROFILE_ML").getNumeroLong();
	}

	/** Manda all'utente i suoi dati di accesso. */
	public ResParm sendUserDataMailMessage()
	{
		return getApFull().sendMail(eMail, "Dati di accesso", getApFull().getParm("MAIL_REG").getTesto()
				+ "\n\nLogin: "+ getLogin()+ "\nPassword: "+ getPwd());
	}

	/** Manda la conferma dell'iscrizione alla mailing list, con chi l'ha chiesta (host e indirizzo). */
	public ResParm sendMLMailMessageOLD(String remote)
	{
		return getApFull().sendMail(eMail, "Iscrizione alla mailing list", getApFull().getParm("MAIL_ML").getTesto()
				+ "\n\nRichiesta da: "+ remote);
	}

	/** Il cliente dell'utente, letto la prima volta che serve (nuovo se non ce n'e'). */
	public Clifor getClifor()
	{
		if (clifor == null)
		{
			clifor= new Clifor(getApFull());
			if (getId_clifor() > 0)
				clifor.findByPrimaryKey(getId_clifor());
		}
		return clifor;
	}

	public void setClifor(Clifor clifor)
	{
		this.clifor= clifor;
	}

	/** Il nominativo, o cognome e nome. */
	public String getDescrizione()
	{
		return nominativo.isEmpty() ? (cognome+ " "+ nome).trim() : nominativo;
	}

	/** Il codice fiscale e la partita iva sono quelli del cliente. */
	public void setCodFisc(String codFisc)
	{
		getClifor().setCodFisc(codFisc);
	}

	public void setPIva(String pIva)
	{
		getClifor().setPIva(pIva);
	}

	public String getEMail()
	{
		return eMail;
	}

	public void setEMail(String eMail)
	{
		this.eMail= eMail;
	}

	public String getNome()
	{
		return nome;
	}

	public void setNome(String nome)
	{
		this.nome= nome;
	}

	public String getCognome()
	{
		return cognome;
	}

	public void setCognome(String cognome)
	{
		this.cognome= cognome;
	}

	public String getNominativo()
	{
		return nominativo;
	}

	public void setNominativo(String nominativo)
	{
		this.nominativo= nominativo;
	}

	public String getTelefono()
	{
		return telefono;
	}

	public void setTelefono(String telefono)
	{
		this.telefono= telefono;
	}

	public long getFlgMl()
	{
		return flgMl;
	}

	public void setFlgMl(long flgMl)
	{
		this.flgMl= flgMl;
	}

	public void setLangMl(String langMl)
	{
		this.langMl= langMl;
	}

	public String getLang()
	{
		return lang;
	}

	public void setLang(String lang)
	{
		this.lang= lang;
	}

	public String getId_nazione()
	{
		return id_nazione;
	}

	public void setId_nazione(String id_nazione)
	{
		this.id_nazione= id_nazione;
	}

	public String getCallingJsp()
	{
		return callingJsp;
	}

	public void setCallingJsp(String callingJsp)
	{
		this.callingJsp= callingJsp;
	}

	public void setId_documento(long id_documento)
	{
		this.id_documento= id_documento;
	}

	public void setFlgEmailOk(long flgEmailOk)
	{
		this.flgEmailOk= flgEmailOk;
	}
}
