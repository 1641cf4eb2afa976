/*
 * Runs CartSvlt on mock requests against the database: adding items, totals and delivery costs,
 * checkout, login, registration and order recording, with mails caught by a local SMTP server.
 * Before each test, CT-coded articles, variants, a size, stock and one customer with a user are
 * recreated. page runs one command in the shared session and keeps the request in r, so its msg
 * and list attributes can be read. cart() reads the cart the servlet keeps in the session.
 */
package com.ralvitra.ravinale.www.servlet;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.ralvitra.WebTest;
import com.ralvitra.anag.TipoPagamento;
import com.ralvitra.cart.Cart;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class CartSvltTest extends WebTest {
    long art, art2, var, var2, tg, cli;
    MockHttpServletRequest r;

    @BeforeEach
    void dati() throws Exception {
        // Mail is started for every test, and WebTest stops it after each one.
        startMail();
        // Leftovers of earlier runs are removed by their CT codes and @ct.test addresses, so
        // counts and lookups see only this test's rows.
        sql("delete from articolo where codice like 'CT%'");
        sql("delete from articoloVariante where codiceVariante like 'CT%'");
        sql("delete from users where login like '%@ct.test'");
        sql("delete from clifor where eMail like '%@ct.test'");
        art = sql("insert into articolo (codice, nome, id_iva, metaDesc) values ('CTA', 'Maglia', 1, '')");
        art2 = sql("insert into articolo (codice, nome, id_iva, metaDesc) values ('CTB', 'Borsa', 1, '')");
        // CTA costs 20 and CTB costs 10 in list 1.
        sql("insert into listinoArticolo (id_articolo, id_listino, prezzoConIvaLA) values (?, 1, 20), (?, 1, 10)", art, art2);
        var = sql("insert into articoloVariante (id_articolo, codiceVariante, nomeV) values (?, 'CTA1', 'Rossa')", art);
        var2 = sql("insert into articoloVariante (id_articolo, codiceVariante, nomeV) values (?, 'CTA2', 'Blu')", art);
        tg = sql("insert into articoloTaglia (id_articoloVariante, id_taglia) values (?, 2)", var);
        // Variant var with size tg has 3 pieces in store 1. Variant var2 has 5 pieces in store 2,
        // with no size (id 0).
        sql("insert into giacenza (id_articoloVariante, id_articoloTaglia, id_magFisico, quantita) values (?, ?, 1, 3), (?, 0, 2, 5)",
                var, tg, var2);
        cli = sql("insert into clifor (cognome, id_nazione, eMail) values ('Neri', 'I', 'co@ct.test')");
        // The user's login equals its e-mail, with password "pw" and valid flag "S".
        sql("insert into users (login, pwd, flgValido, id_userProfile, id_clifor, eMail) values ('co@ct.test', 'pw', 'S', 10, ?, 'co@ct.test')", cli);
    }

    String page(String... p) throws Exception {
        r = req(p);
        return run(new CartSvlt(), r).getForwardedUrl();
    }

    Cart cart() {
        return (Cart) session.getAttribute("cart");
    }

    @Test
    void carrello() throws Exception {
        // Lines expected after checkCart: var with qt 2+1=3 at 20 (60), size tg at 20, and art2 at
        // 10, for a total of 90. var2 is refused. Delivery is 7.5 with VAT and 6.15 without.
        assertEquals("/Catalogo.abl", page("cmd", "addItem", "id", "av_" + var, "qt", "2"));
        page("cmd", "addItem", "id", "av_" + var2);
        assertEquals("Articolo non disponibile", r.getAttribute("msg"));
        page("cmd", "addItem", "id_articoloTaglia", "" + tg);
        page("cmd", "addItem", "id", "" + art2);
        page("cmd", "addItem", "id", "av_" + var);
        assertEquals("/cart.jsp", page("cmd", "checkCart"));
        assertEquals(3, cart().getSize());
        assertEquals(90.0, cart().getTotPriceVAT());
        assertEquals(7.5, cart().getDeliveryCostWVat());
        assertEquals(6.15, cart().getDeliveryCost());
        assertEquals("/cart.jsp", page("cmd", "modifyItems", "qt_0", "5", "qt_1", "0"));
        assertEquals(110.0, cart().getTotPriceVAT());
        assertEquals(0.0, cart().getDeliveryCostWVat());
        assertEquals("/cart.jsp", page("cmd", "deleteItem", "item", "1"));
        assertEquals(100.0, cart().getTotPriceVAT());
        assertEquals("/index.jsp", page("cmd", "deleteCart"));
        assertNull(cart());
    }

    /**
     * Joins the payment type ids into one string: types 1, 2, 3 and 4 give "1234".
     */
    String pagamenti() {
        return ((List<?>) r.getAttribute("listaTipoPagamento")).stream()
                .map(t -> "" + ((TipoPagamento) t).getId_tipoPagamento()).collect(Collectors.joining());
    }

    @Test
    void checkOut() throws Exception {
        page("cmd", "addItem", "id", "" + art2);
        // With store pickup the expected payments are 1234 and delivery is 0. With shipping
        // (flgPickup 0) they are 1345.
        assertEquals("/checkOut.jsp", page("cmd", "checkOut", "flgPickup", "1"));
        assertEquals("1234", pagamenti());
        assertEquals(0.0, cart().getDeliveryCostWVat());
        page("cmd", "checkOut", "flgPickup", "0");
        assertEquals("1345", pagamenti());
        assertFalse(((List<?>) r.getAttribute("listaNazioni")).isEmpty());
        // The stored password is "pw", so "PW" must be rejected with no loginUser_id set.
        page("cmd", "logOn", "login", "co@ct.test", "pwd", "PW");
        assertEquals("Login o password errati", r.getAttribute("msg"));
        assertNull(session.getAttribute("loginUser_id"));
        assertEquals("/checkOut.jsp", page("cmd", "logOn", "login", "co@ct.test", "pwd", "pw"));
        assertNotNull(session.getAttribute("utenteLogon"));
        // aggiornaNazione is expected to save the nation in clifor and move delivery to 15.
        assertEquals("/checkOut.jsp", page("cmd", "aggiornaNazione", "id_nazione", "D"));
        assertEquals("D", value("select id_nazione from clifor where id_clifor = ?", cli));
        assertEquals(15.0, cart().getDeliveryCostWVat());
        // The first mail received must hold the stored password.
        page("cmd", "lostPassword", "eMail", "co@ct.test");
        assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains("Password: pw"));
    }

    @Test
    void registrazioneEOrdine() throws Exception {
        // Index 3 is the login and index 5 the e-mail. The first try reuses the existing login,
        // the second reuses the existing e-mail, and the third has both new and must log the user
        // in.
        String[] reg = {"cmd", "saveUser", "login", "co@ct.test", "eMail", "nu@ct.test", "pwd", "x", "cognome", "Bo",
                "id_nazione", "I", "ckDestinazioneDiversa", "1", "indirizzoDD", "Via Po", "descrizioneComuneDD", "Asti"};
        page(reg);
        assertTrue(r.getAttribute("msg").toString().contains("Login già presente"));
        reg[3] = "nu@ct.test";
        reg[5] = "co@ct.test";
        assertEquals("/checkOut.jsp", page(reg));
        assertTrue(r.getAttribute("msg").toString().contains("Email già presente"));
        assertNotNull(r.getAttribute("listaNazioni"));
        reg[5] = "nu@ct.test";
        assertEquals("/checkOut.jsp", page(reg));
        Object id = session.getAttribute("loginUser_id");
        Object nuovo = value("select id_clifor from users where id_users = ? and flgValido = 'S'", id);
        // A 10 discount on the new customer must show in the order rows' sconto.
        sql("update clifor set sconto = 10 where id_clifor = ?", nuovo);
        page("cmd", "addItem", "id_articoloTaglia", "" + tg);
        page("cmd", "addItem", "id", "" + art2, "qt", "2");
        // The document must carry 6.15 delivery, the different destination address, and the note
        // followed by the phone suffix.
        assertEquals("/documento.jsp", page("cmd", "recordOrder", "id_tipoPagamento", "4", "note", "Citofono"));
        Object doc = value("select id_documento from documento where id_clifor = ? and id_tipoDocumento = 1 and id_tipoPagamento = 4"
                + " and speseTrasporto = 6.15 and id_ivaDoc = 1 and indirizzoSped = 'Via Po' and cittaSped = 'Asti' and note like 'Citofono - Tel. :%'", nuovo);
        // Each row gives description, price with VAT, taxable amount, discount and VAT id. 20 with
        // VAT gives 16.39 taxable, and 10 gives 8.2.
        assertEquals("CTA1 Rossa - Maglia Taglia M 20 16.39 10 1|CTB Borsa 10 8.2 10 1",
                value("select group_concat(concat_ws(' ', descrizioneRiga, prezzoPubblicoConIva, imponibile, sconto, id_iva)"
                        + " order by id_rigaDocumento separator '|') from rigaDocumento where id_documento = ?", doc));
        assertEquals(2, ((List<?>) r.getAttribute("righeDocumento")).size());
        assertNull(cart());
        // The order is expected to send four mails, and the first of them lists CTB Borsa.
        assertEquals(4, mail.getReceivedMessages().length);
        assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains("CTB Borsa"));
        // With nation CH the next order is expected to have delivery 25 and VAT id 2 on both the
        // document and its row, and two more mails (6).
        page("cmd", "aggiornaNazione", "id_nazione", "CH");
        page("cmd", "addItem", "id", "av_" + var);
        page("cmd", "recordOrder", "id_tipoPagamento", "1");
        assertEquals("25 2 2", value("select concat_ws(' ', speseTrasporto, id_ivaDoc, id_iva) from documento join rigaDocumento"
                + " using (id_documento) where id_clifor = ? and id_documento > ?", nuovo, doc));
        assertEquals(6, mail.getReceivedMessages().length);
        // a row that cannot be saved (its description is longer than the column) stops the order: no mail, the cart stays
        sql("update articoloVariante set nomeV = repeat('x', 250) where id_articoloVariante = ?", var);
        page("cmd", "addItem", "id", "av_" + var);
        page("cmd", "recordOrder", "id_tipoPagamento", "1");
        assertNotNull(cart());
        assertEquals(6, mail.getReceivedMessages().length);
    }

    @Test
    void registrazioneDaMailingList() throws Exception {
        // A mailing-list user with no password, profile 20 and flgMl 1. Registering with its
        // e-mail must reuse this row: same id, login set to the e-mail, pwd x, valid S, profile
        // 10, flgMl kept, and a clifor linked.
        long ml = sql("insert into users (login, eMail, id_userProfile, flgMl) values ('ML_ml@ct.test', 'ml@ct.test', 20, 1)");
        assertEquals("/checkOut.jsp", page("cmd", "saveUser", "login", "ml@ct.test", "eMail", "ml@ct.test", "pwd", "x", "cognome", "Ml",
                "id_nazione", "I"));
        assertEquals(ml, session.getAttribute("loginUser_id"));
        assertEquals("1 ml@ct.test x S 10 1 1", value("select concat_ws(' ', count(*), login, pwd, flgValido, id_userProfile, flgMl,"
                + " id_clifor > 0) from users where eMail = 'ml@ct.test'"));
    }
}
