package com.ralvitra.contab;

import com.ralvitra.anag.Clifor;
import com.ralvitra.anag.TipoPagamento;
import com.ralvitra.cart.Cart;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.util.DoubleOperator;
import com.ralvitra.util.Vectumerator;

import java.sql.Date;
import java.util.UUID;

/**
 * Un documento (ordine del sito, reso...) di un cliente, con le sue righe (RigaDocumento).
 * Stati: flgStato, flgStatoOrdineWww, flgStatoPrenotazione; flgPagata 1 = pagato; flgRitiroNegozio 1 = si ritira in
 * negozio, altrimenti si spedisce all'indirizzo di spedizione (presso, indirizzoSped...).
 */
public class Documento extends DBAdapter
{
	private long id_documento;
	private long id_tipoDocumento;
	private long id_clifor;
	private Date dataDocumento;
	private String nominativoDocumento= "";
	private long flgStato;
	private long flgStatoOrdineWww;
	private long flgStatoPrenotazione;
	private long flgRitiroNegozio;
	private long id_tipoPagamento;
	private long flgPagata;
	private long flgProcediPagamento;
	private long flgWwwRichiedeFattura;
	private double speseTrasporto;
	private long id_ivaDoc;
	private String note= "";
	private String presso= "";
	private String indirizzoSped= "";
	private String numeroCivicoSped= "";
	private String cittaSped= "";
	private String provinciaSped= "";
	private String capSped= "";
	private Date dataPagamento;
	private Date dataTransaction;
	private String descTransaction= "";
	private long id_documentoPadre;
	private long id_documentoXpay;
	private String idCrypt= "";
	private String noteReso= "";

	private Clifor clifor;

	public Documento(ApplParmFull apFull)
	{
		super(apFull);
	}

	/** Aggiunge la riga al documento (gia' salvato) e la salva. */
	public static ResParm addRigaDocumento(Documento documento, RigaDocumento riga)
	{
		return riga.registra(documento.getId_documento());
	}

	public Vectumerator<Documento> findByCR(DocumentoCR CR, int page, int rows)
	{
		return find("(? = 0 or id_clifor = ?) and (? = 0 or id_tipoDocumento = ?) and (? < 0 or flgStatoOrdineWww = ?)"
				+ " and (? = 0 or id_clifor = (select id_clifor from users where id_users = ?))"
				+ " order by dataDocumento desc, id_documento desc", page, rows,
				CR.getId_clifor(), CR.getId_clifor(), CR.getId_tipoDocumento(), CR.getId_tipoDocumento(),
				CR.getFlgStatoOrdineWww(), CR.getFlgStatoOrdineWww(), CR.getId_users(), CR.getId_users());
	}

	/** Carica l'ordine del codice idCrypt (il link della mail dell'ordine); false se non c'e'. */
	public boolean findByIdCrypt(String idCrypt)
	{
		return loadFirst("idCrypt = ?", idCrypt);
	}

	/** Il salvataggio semplice. */
	public ResParm superSave()
	{
		return save();
	}

	/** Salva; il documento che non ha ancora il codice idCrypt (il link della sua mail) lo riceve. */
	public ResParm save()
	{
		if (idCrypt.isEmpty())
			idCrypt= UUID.randomUUID().toString();
		return super.save();
	}

	/** Un nuovo numero di transazione per il pagamento con carta (il massimo + 1), salvato nell'ordine. */
	public void agiornaNuovoId_documentoXpay()
	{
		Vectumerator<Documento> ultimo= find("1 = 1 order by id_documentoXpay desc", 1, 1);
		id_documentoXpay= ultimo.get(0).id_documentoXpay + 1;
		save();
	}

	public Vectumerator<RigaDocumento> findRigheDocumento(int page, int rows)
	{
		return new RigaDocumento(getApFull()).findByDocumento(id_documento, page, rows);
	}

	/** Il cliente del documento, letto la prima volta che serve. */
	public Clifor getClifor()
	{
		if (clifor == null || clifor.getId_clifor() != id_clifor)
		{
			clifor= new Clifor(getApFull());
			clifor.findByPrimaryKey(id_clifor);
		}
		return clifor;
	}

	public TipoPagamento getTipoPagamento()
	{
		TipoPagamento tp= new TipoPagamento(getApFull());
		tp.findByPrimaryKey(id_tipoPagamento);
		return tp;
	}

	/** Il cliente e' un'azienda: l'ordine del sito richiede la fattura. */
	public boolean isOrdineWwwFatturaObbligatoria()
	{
		return getClifor().getFlgAzienda() == 1;
	}

	/** La mail dell'ordine al checkout, col messaggio del parametro P_CHECKOUTMSG (vedi sendOrderMailMessageRavinale). */
	public ResParm sendOrderMailMessage(String lang, boolean alCliente, boolean alNegozio, boolean soloTestata)
	{
		return sendMail("Ordine n. ", getApFull().getParm(Cart.P_CHECKOUTMSG).getTesto(), alCliente, alNegozio, soloTestata);
	}

	/**
	 * La conferma dell'ordine, col messaggio del parametro MAIL_ORDINE: al cliente e/o al negozio (MAIL_FROM),
	 * con le righe o solo con la testata. Una sola lingua: lang non cambia il testo.
	 */
	public ResParm sendOrderMailMessageRavinale(String lang, boolean alCliente, boolean alNegozio, boolean soloTestata)
	{
		return sendMail("Ordine n. ", getApFull().getParm("MAIL_ORDINE").getTesto(), alCliente, alNegozio, soloTestata);
	}

	/** L'avviso di reso, col messaggio del parametro MAIL_RESO e la richiesta del cliente (noteReso), al cliente e al negozio. */
	public ResParm sendResoMailMessage()
	{
		return sendMail("Reso ordine n. ", getApFull().getParm("MAIL_RESO").getTesto()+ "\n"+ noteReso, true, true, false);
	}

	private ResParm sendMail(String oggetto, String messaggio, boolean alCliente, boolean alNegozio, boolean soloTestata)
	{
		StringBuilder testo= new StringBuilder(messaggio).append("\n\nOrdine n. ").append(id_documento).append(" del ")
				.append(dataDocumento).append("\nCliente: ").append(nominativoDocumento)
				.append("\nPagamento: ").append(getTipoPagamento().getDescrizione());
		if (flgRitiroNegozio == 1)
			testo.append("\nRitiro in negozio");
		else if (!indirizzoSped.isEmpty())
			testo.append("\nSpedizione: ").append(presso).append(" ").append(indirizzoSped).append(" ").append(numeroCivicoSped)
					.append(", ").append(capSped).append(" ").append(cittaSped).append(" (").append(provinciaSped).append(")");
		if (!soloTestata)
			for (RigaDocumento riga : findRigheDocumento(0, 0))
				testo.append("\n").append(riga.getQuantita()).append(" x ").append(riga.getDescrizioneRiga()).append(": ")
						.append(riga.getPrezzoPubblicoConIva()).append(riga.getSconto() == 0 ? "" : " sconto "+ riga.getSconto()+ "%");
		testo.append("\nSpese di trasporto: ").append(speseTrasporto).append("\n").append(note)
				.append("\n\n").append(getApFull().getParm("WWW_URL").getTesto()).append("/Ordine.abl?idcrypt=").append(idCrypt);
		oggetto+= id_documento;
		ResParm rp= new ResParm(true);
		if (alCliente)
			rp.append(getApFull().sendMail(getClifor().getEMail(), oggetto, testo.toString()));
		if (alNegozio)
			rp.append(getApFull().sendMail(getApFull().getParm("MAIL_FROM").getTesto(), oggetto, testo.toString()));
		return rp;
	}

	/**
	 * Crea il documento figlio di questo (id_documentoPadre), del cliente, tipo e data (null = oggi) dati, con il
	 * nominativo, il pagamento e le spese di questo e, se non soloTestata, una copia delle righe.
	 */
	public ResParm creaDocumentoFiglio(long id_clifor, long id_tipoDocumento, Date dataDocumento, boolean soloTestata)
	{
		Documento figlio= new Documento(getApFull());
		figlio.id_documentoPadre= id_documento;
		figlio.id_clifor= id_clifor;
		figlio.id_tipoDocumento= id_tipoDocumento;
		figlio.dataDocumento= dataDocumento == null ? getToday() : dataDocumento;
		figlio.nominativoDocumento= nominativoDocumento;
		figlio.flgStato= flgStato;
		figlio.flgRitiroNegozio= flgRitiroNegozio;
		figlio.id_tipoPagamento= id_tipoPagamento;
		figlio.flgPagata= flgPagata;
		figlio.dataPagamento= dataPagamento;
		figlio.speseTrasporto= speseTrasporto;
		figlio.id_ivaDoc= id_ivaDoc;
		ResParm rp= figlio.save();
		if (rp.getStatus() && !soloTestata)
			for (RigaDocumento riga : findRigheDocumento(0, 0))
			{
				riga.setDBState(0);
				rp.append(addRigaDocumento(figlio, riga));
			}
		return rp;
	}

	/** Il totale IVA compresa: le righe scontate e le spese di trasporto con l'IVA id_ivaDoc. */
	public double getTotaleDocumento()
	{
		DoubleOperator tot= new DoubleOperator(speseTrasporto * (1 + Iva.getAliquota(getApFull(), id_ivaDoc) / 100));
		for (RigaDocumento riga : findRigheDocumento(0, 0))
			tot.add(riga.getQuantita() * riga.getPrezzoPubblicoConIva() * (1 - riga.getSconto() / 100));
		return tot.getResult();
	}

	public long getId_documento()
	{
		return id_documento;
	}

	public void setId_tipoDocumento(long id_tipoDocumento)
	{
		this.id_tipoDocumento= id_tipoDocumento;
	}

	public long getId_clifor()
	{
		return id_clifor;
	}

	public void setId_clifor(long id_clifor)
	{
		this.id_clifor= id_clifor;
	}

	public Date getDataDocumento()
	{
		return dataDocumento;
	}

	public void setDataDocumento(Date dataDocumento)
	{
		this.dataDocumento= dataDocumento;
	}

	public String getNominativoDocumento()
	{
		return nominativoDocumento;
	}

	public void setNominativoDocumento(String nominativoDocumento)
	{
		this.nominativoDocumento= nominativoDocumento;
	}

	public void setFlgStato(long flgStato)
	{
		this.flgStato= flgStato;
	}

	public void setFlgStatoOrdineWww(long flgStatoOrdineWww)
	{
		this.flgStatoOrdineWww= flgStatoOrdineWww;
	}

	public void setFlgStatoPrenotazione(long flgStatoPrenotazione)
	{
		this.flgStatoPrenotazione= flgStatoPrenotazione;
	}

	public long getFlgRitiroNegozio()
	{
		return flgRitiroNegozio;
	}

	public void setFlgRitiroNegozio(long flgRitiroNegozio)
	{
		this.flgRitiroNegozio= flgRitiroNegozio;
	}

	public void setId_tipoPagamento(long id_tipoPagamento)
	{
		this.id_tipoPagamento= id_tipoPagamento;
	}

	public long getFlgPagata()
	{
		return flgPagata;
	}

	public void setFlgPagata(long flgPagata)
	{
		this.flgPagata= flgPagata;
	}

	public void setFlgProcediPagamento(long flgProcediPagamento)
	{
		this.flgProcediPagamento= flgProcediPagamento;
	}

	public void setFlgWwwRichiedeFattura(long flgWwwRichiedeFattura)
	{
		this.flgWwwRichiedeFattura= flgWwwRichiedeFattura;
	}

	public double getSpeseTrasporto()
	{
		return speseTrasporto;
	}

	public void setSpeseTrasporto(double speseTrasporto)
	{
		this.speseTrasporto= speseTrasporto;
	}

	public void setId_ivaDoc(long id_ivaDoc)
	{
		this.id_ivaDoc= id_ivaDoc;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note= note;
	}

	public String getPresso()
	{
		return presso;
	}

	public void setPresso(String presso)
	{
		this.presso= presso;
	}

	public String getIndirizzoSped()
	{
		return indirizzoSped;
	}

	public void setIndirizzoSped(String indirizzoSped)
	{
		this.indirizzoSped= indirizzoSped;
	}

	public String getNumeroCivicoSped()
	{
		return numeroCivicoSped;
	}

	public void setNumeroCivicoSped(String numeroCivicoSped)
	{
		this.numeroCivicoSped= numeroCivicoSped;
	}

	public String getCittaSped()
	{
		return cittaSped;
	}

	public void setCittaSped(String cittaSped)
	{
		this.cittaSped= cittaSped;
	}

	public String getProvinciaSped()
	{
		return provinciaSped;
	}

	public void setProvinciaSped(String provinciaSped)
	{
		this.provinciaSped= provinciaSped;
	}

	public String getCapSped()
	{
		return capSped;
	}

	public void setCapSped(String capSped)
	{
		this.capSped= capSped;
	}

	public long getFlgStatoOrdineWww()
	{
		return flgStatoOrdineWww;
	}

	public long getId_tipoPagamento()
	{
		return id_tipoPagamento;
	}

	public long getFlgProcediPagamento()
	{
		return flgProcediPagamento;
	}

	public long getFlgWwwRichiedeFattura()
	{
		return flgWwwRichiedeFattura;
	}

	public Date getDataPagamento()
	{
		return dataPagamento;
	}

	public void setDataPagamento(Date dataPagamento)
	{
		this.dataPagamento= dataPagamento;
	}

	public String getDescTransaction()
	{
		return descTransaction;
	}

	public String getIdCrypt()
	{
		return idCrypt;
	}

	public long getId_documentoXpay()
	{
		return id_documentoXpay;
	}

	public String getNoteReso()
	{
		return noteReso;
	}

	public void setNoteReso(String noteReso)
	{
		this.noteReso= noteReso;
	}

	public void setDataTransaction(Date dataTransaction)
	{
		this.dataTransaction= dataTransaction;
	}

	public void setDescTransaction(String descTransaction)
	{
		this.descTransaction= descTransaction;
	}
}
