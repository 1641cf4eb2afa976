/*
 * Tests the order list, the order actions and the returns of a logged-in customer. Before each
 * test, dati creates a customer, a user linked to it, a type 1 order in state 0 with one row, and
 * a session that holds that user. The helpers then run a servlet with name and value pairs and
 * keep its request in r. ids and col read back the listed ids and the document's columns. The
 * tests cover filtering, payment and invoice commands, cancellation, access through the mail link
 * without login, refusal of another customer's order, and returns.
 */
package com.ralvitra.ravinale.www.servlet;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.ralvitra.WebTest;
import com.ralvitra.anag.Users;
import com.ralvitra.contab.Documento;
import java.util.List;
import java.util.stream.Collectors;
import javax.servlet.http.HttpServlet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** My orders (OrdineSvlt) and returns (ResoSvlt). */
class OrdineSvltTest extends WebTest {
    /**
     * Ids created by dati; r is the request of the last page call, read by ids and by the
     * assertions.
     */
    long cli, user, doc;
    MockHttpServletRequest r;

    @BeforeEach
    void dati() throws Exception {
        startMail();
        cli = sql("insert into clifor (eMail) values ('o@ord.test')");
        user = sql("insert into users (login, id_clifor) values ('o@ord.test', ?)", cli);
        doc = ordine(1, 0);
        sql("insert into rigaDocumento (id_documento, descrizioneRiga, quantita) values (?, 'Maglia', 2)", doc);
        login();
    }

    /**
     * tipo goes to id_tipoDocumento and stato to flgStatoOrdineWww; the generated id is returned,
     * so tests can add orders of other types or states.
     */
    long ordine(int tipo, int stato) throws Exception {
        return sql("insert into documento (id_tipoDocumento, id_clifor, flgStatoOrdineWww, note, id_tipoPagamento) values (?, ?, ?, '', 1)",
                tipo, cli, stato);
    }

    /**
     * Loads the Users row again, so a change to id_clifor made with sql is seen by the servlet; it
     * must be called again after each such update.
     */
    void login() {
        Users u = new Users(AP);
        u.findByPrimaryKey(user);
        session.setAttribute("loginUser_id", user);
        session.setAttribute("utenteLogon", u);
    }

    String page(HttpServlet s, String... p) throws Exception {
        r = req(p);
        return run(s, r).getForwardedUrl();
    }

    /**
     * Ids of the list attribute in list order, joined by commas; an empty list gives "".
     */
    String ids(String name) {
        return ((List<?>) r.getAttribute(name)).stream().map(d -> "" + ((Documento) d).getId_documento()).collect(Collectors.joining(","));
    }

    /**
     * c is spliced into the SQL as an expression, so it can be a concat_ws of several columns.
     */
    Object col(String c) throws Exception {
        return value("select " + c + " from documento where id_documento = ?", doc);
    }

    @Test
    void mieiOrdini() throws Exception {
        // The default search lists only doc: the type 2 order and the order in state 99 are left
        // out.
        long annullato = ordine(1, 99);
        ordine(2, 0);
        assertEquals("/documentoCR.jsp", page(new OrdineSvlt(), "cmd", "search"));
        assertEquals("" + doc, ids("list"));
        page(new OrdineSvlt(), "cmd", "search", "flgStatoOrdineWww", "99");
        assertEquals("" + annullato, ids("list"));
        // A user without a customer sees an empty list; without any session, msg is "&nbsp;" and
        // the list is empty as well.
        sql("update users set id_clifor = 0 where id_users = ?", user);
        login();
        page(new OrdineSvlt(), "cmd", "search");
        assertEquals("", ids("list"));
        session.clearAttributes();
        page(new OrdineSvlt(), "cmd", "search");
        assertEquals("&nbsp;", r.getAttribute("msg"));
        assertEquals("", ids("list"));
        sql("update users set id_clifor = ? where id_users = ?", cli, user);
        login();
        // With payment type 4 and flgProcediPagamento set, the md view is expected to fill
        // id_documentoXpay.
        sql("update documento set id_tipoPagamento = 4, flgProcediPagamento = 1 where id_documento = ?", doc);
        assertEquals("/documento.jsp", page(new OrdineSvlt(), "cmd", "md", "id_documento", "" + doc));
        assertEquals("", r.getAttribute("msg"));
        assertEquals(1, ((List<?>) r.getAttribute("righeDocumento")).size());
        assertEquals(4, ((List<?>) r.getAttribute("listaTipoPagamento")).size());
        assertTrue((Long) col("id_documentoXpay") > 0);
    }

    @Test
    void azioniOrdine() throws Exception {
        String id = "" + doc;
        page(new OrdineSvlt(), "cmd", "payBon", "id_documento", id);
        assertNotNull(col("dataPagamento"));
        assertEquals("/DocumentoCc.jsp", page(new OrdineSvlt(), "cmd", "payCc", "id_documento", id));
        assertEquals(1, ((List<?>) r.getAttribute("righeDocumento")).size());
        assertEquals("/Documento.jsp", page(new OrdineSvlt(), "cmd", "refreshPayment", "id_documento", id, "id_tipoPagamento", "3"));
        assertEquals(3L, col("id_tipoPagamento"));
        assertEquals(1, ((List<?>) r.getAttribute("righeDocumento")).size());
        assertEquals(4, ((List<?>) r.getAttribute("listaTipoPagamento")).size());
        page(new OrdineSvlt(), "cmd", "sendMailOrder", "id_documento", id);
        assertEquals(2, mail.getReceivedMessages().length);
        // aggiornaRichiediFatturaMd sends no flag parameter, and the flag is expected to fall back
        // to 0.
        page(new OrdineSvlt(), "cmd", "aggiornaRichiediFattura", "id_documento", id, "flgWwwRichiedeFattura", "1");
        assertEquals(1, col("flgWwwRichiedeFattura"));
        assertEquals("/documento.jsp", page(new OrdineSvlt(), "cmd", "aggiornaRichiediFatturaMd", "id_documento", id));
        assertEquals(0, col("flgWwwRichiedeFattura"));
        page(new OrdineSvlt(), "cmd", "cancelOrder", "id_documento", id);
        assertEquals("Documento annullato", r.getAttribute("msg"));
        // Cancelling sets flgStatoOrdineWww to 99 and flgStatoPrenotazione to 100.
        assertEquals("99 100", col("concat_ws(' ', flgStatoOrdineWww, flgStatoPrenotazione)"));
        // the link of the order mail shows the order, without login
        String link = AP.getParm("WWW_URL").getTesto() + "/Ordine.abl?idcrypt=", body = mail.getReceivedMessages()[0].getContent().toString();
        session.clearAttributes();
        // The idcrypt value is the text after the link prefix in the first mail, trimmed, and it
        // opens the order with an empty session.
        assertEquals("/documento.jsp", page(new OrdineSvlt(), "idcrypt", body.substring(body.indexOf(link) + link.length()).trim()));
        assertEquals(doc, ((Documento) r.getAttribute("bean")).getId_documento());
        assertNull(session.getAttribute("idcrypt"));
        // the order of the link can be handled in that session
        page(new OrdineSvlt(), "cmd", "refreshPayment", "id_documento", id, "id_tipoPagamento", "2");
        assertEquals(2L, col("id_tipoPagamento"));
    }

    @Test
    void ordineDiUnAltroCliente() throws Exception {
        // An order of a new customer; every command is then sent with parameters that would change
        // it.
        long altro = sql("insert into documento (id_tipoDocumento, id_clifor, note, id_tipoPagamento) values (1, ?, '', 1)",
                sql("insert into clifor (eMail) values ('altro@ord.test')"));
        for (String cmd : new String[] {"payBon", "payCc", "refreshPayment", "cancelOrder", "aggiornaRichiediFattura", "sendMailOrder", "md"})
            page(new OrdineSvlt(), "cmd", cmd, "id_documento", "" + altro, "id_tipoPagamento", "3", "flgWwwRichiedeFattura", "1");
        // The bean of the last command (md) is an empty Documento with id 0.
        assertEquals(0L, ((Documento) r.getAttribute("bean")).getId_documento());
        // "1 0 0 0 1" means payment type still 1, both states and the invoice flag still 0, and
        // dataPagamento still null.
        assertEquals("1 0 0 0 1", value("select concat_ws(' ', id_tipoPagamento, flgStatoOrdineWww, flgStatoPrenotazione,"
                + " flgWwwRichiedeFattura, dataPagamento is null) from documento where id_documento = ?", altro));
        assertEquals(0, mail.getReceivedMessages().length);
    }

    @Test
    void resi() throws Exception {
        String id = "" + doc;
        long altro = ordine(2, 0);
        assertEquals("/resoCR.jsp", page(new ResoSvlt(), "cmd", "search"));
        // Unlike OrdineSvlt, the search lists the type 2 order too, newest first.
        assertEquals(altro + "," + doc, ids("list"));
        assertEquals("/reso.jsp", page(new ResoSvlt(), "cmd", "md", "id_documento", id));
        assertEquals(1, ((List<?>) r.getAttribute("righeDocumento")).size());
        // Saving a return stores noteReso and sends two mails, the first one containing the note.
        page(new ResoSvlt(), "cmd", "sql", "id_documento", id, "noteReso", "Taglia errata");
        assertEquals("Taglia errata", col("noteReso"));
        assertEquals(2, mail.getReceivedMessages().length);
        assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains("Taglia errata"));
        // sendMailReso adds two more mails; the fourth carries the order id in its subject.
        assertEquals("/reso.jsp", page(new ResoSvlt(), "cmd", "sendMailReso", "id_ordine", id, "id_documento", id));
        assertEquals(4, mail.getReceivedMessages().length);
        assertEquals("Reso ordine n. " + id, mail.getReceivedMessages()[3].getSubject());
        session.clearAttributes();
        page(new ResoSvlt(), "cmd", "search");
        assertEquals("", ids("list"));
    }
}
