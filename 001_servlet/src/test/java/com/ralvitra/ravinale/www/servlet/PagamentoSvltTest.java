/*
 * Tests PayPal and Banca Sella payments against a gateway served on a free local port. Before all
 * tests, the PAYPAL_NVP_URL and SELLA_DECRYPT_URL parameters are pointed at it, and after all
 * tests they are restored. /nvp stores each posted body in nvp and answers according to its
 * content. /sella echoes the decoded b parameter, so each test writes the decrypted payment data
 * itself. ordine builds an order and stato reads its payment state as one string.
 */
package com.ralvitra.ravinale.www.servlet;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import com.ralvitra.WebTest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import javax.servlet.http.HttpServlet;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** PayPal and Banca Sella through a gateway served here, that pays the PayPal payer PAGA. */
class PagamentoSvltTest extends WebTest {
    static HttpServer gw;
    static Object nvpUrl, sellaUrl;
    /**
     * Last body posted to /nvp, read by the tests after each call.
     */
    static String nvp;

    @BeforeAll
    static void gateway() throws Exception {
        gw = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gw.createContext("/nvp", x -> {
            nvp = new String(x.getRequestBody().readAllBytes(), UTF_8);
            // A body with =SetExpress gets the token EC-7; a body without =DoExpress gets a plain
            // success; a DoExpress with PAYERID=PAGA is completed with transaction TX9, and any
            // other DoExpress fails.
            answer(x, nvp.contains("=SetExpress") ? "ACK=Success&TOKEN=EC-7" : !nvp.contains("=DoExpress") ? "ACK=Success"
                    : nvp.contains("PAYERID=PAGA") ? "ACK=Success&PAYMENTINFO_0_PAYMENTSTATUS=Completed&PAYMENTINFO_0_TRANSACTIONID=TX9"
                    : "ACK=Failure");
        });
        // For a query such as a=SHOP&b=X, the text after "b=" is URL-decoded and sent back as the
        // answer.
        gw.createContext("/sella", x -> answer(x, URLDecoder.decode(x.getRequestURI().getRawQuery().split("b=")[1], UTF_8)));
        gw.start();
        String url = "http://127.0.0.1:" + gw.getAddress().getPort();
        nvpUrl = value("select testo from parm where nome = 'PAYPAL_NVP_URL'");
        sellaUrl = value("select testo from parm where nome = 'SELLA_DECRYPT_URL'");
        sql("update parm set testo = ? where nome = 'PAYPAL_NVP_URL'", url + "/nvp");
        sql("update parm set testo = ? where nome = 'SELLA_DECRYPT_URL'", url + "/sella");
    }

    @AfterAll
    static void restore() throws Exception {
        sql("update parm set testo = ? where nome = 'PAYPAL_NVP_URL'", nvpUrl);
        sql("update parm set testo = ? where nome = 'SELLA_DECRYPT_URL'", sellaUrl);
        gw.stop(0);
    }

    static void answer(HttpExchange x, String body) throws java.io.IOException {
        // The length given is the string length, which equals the UTF-8 byte count while the body
        // is ASCII, as all the answers here are.
        x.sendResponseHeaders(200, body.length());
        x.getResponseBody().write(body.getBytes(UTF_8));
        x.close();
    }

    @BeforeEach
    void mail() {
        startMail();
    }

    /** An order of 2 x 10 less 10% and 5 of delivery plus 22% VAT: 24.10 in all. */
    long ordine(int fattura) throws Exception {
        long cli = sql("insert into clifor (cognome, eMail) values ('Pag', 'pg@pg.test')");
        // fattura goes to flgWwwRichiedeFattura; the expected 24.10 is 18 (2 × 10 less 10%) plus
        // 6.10 (5 plus 22%).
        long id = sql("insert into documento (id_tipoDocumento, id_clifor, dataDocumento, speseTrasporto, id_ivaDoc,"
                + " flgWwwRichiedeFattura, note) values (1, ?, curdate(), 5, 1, ?, '')", cli, fattura);
        sql("insert into rigaDocumento (id_documento, descrizioneRiga, quantita, prezzoPubblicoConIva, sconto) values (?, 'Maglia', 2, 10, 10)", id);
        return id;
    }

    /**
     * Asserts the forward and returns the request, so its attributes can be checked.
     */
    MockHttpServletRequest page(HttpServlet svlt, String page, String... p) throws Exception {
        MockHttpServletRequest r = req(p);
        assertEquals(page, run(svlt, r).getForwardedUrl());
        return r;
    }

    static String stato(long id) throws Exception {
        // For example, "00-" means not paid, state 0, no transaction and a date not set; "10TX91"
        // means paid, state 0, transaction TX9 and both dates today.
        return "" + value("select concat(flgPagata, flgStatoOrdineWww, descTransaction,"
                + " ifnull(dataPagamento = curdate() and dataTransaction = curdate(), '-')) from documento where id_documento = ?", id);
    }

    @Test
    void payPal() throws Exception {
        long id = ordine(0);
        MockHttpServletRequest r = req("id_ordine", "" + id);
        r.setRequestURI("/shop/PayPal.abl");
        assertEquals(AP.getParm("PAYPAL_PAGE_URL").getTesto() + "EC-7", run(new PayPalSvlt(), r).getRedirectedUrl());
        assertTrue(nvp.contains("PAYMENTREQUEST_0_AMT=24.10&"), nvp);
        assertTrue(nvp.contains(URLEncoder.encode("http://localhost/shop/PayPalResponse.abl?id_ordine=" + id, UTF_8)), nvp);
        page(new PayPalResponseSvlt(), "/payPalConferma.jsp", "id_ordine", "" + id, "token", "EC-7", "PayerID", "X");
        assertTrue(nvp.contains("TOKEN=EC-7"), nvp);

        // Payer X gets a Failure from the gateway, so nothing is paid and no mail is sent; PAGA
        // then pays with TX9 and two mails go out.
        r = page(new PayPalDoPaymentSvlt(), "/pagamentoEsito.jsp", "id_ordine", "" + id, "token", "EC-7", "PayerID", "X");
        assertEquals("Pagamento non effettuato", r.getAttribute("msg"));
        assertEquals("00-", stato(id));
        assertEquals(0, mail.getReceivedMessages().length);
        r = page(new PayPalDoPaymentSvlt(), "/pagamentoEsito.jsp", "id_ordine", "" + id, "token", "EC-7", "PayerID", "PAGA");
        assertEquals("Pagamento effettuato", r.getAttribute("msg"));
        assertEquals("10TX91", stato(id));
        assertEquals(2, mail.getReceivedMessages().length);
    }

    @Test
    void sella() throws Exception {
        // One order asks for an invoice, one does not, and the payment of the third fails with
        // error code 1143.
        long fattura = ordine(1), ricevuta = ordine(0), no = ordine(0);
        for (long id : new long[] {fattura, ricevuta, no}) {
            // The fields of b are separated by *P1*; the gateway returns them as they are, so this
            // is the data the servlet reads.
            MockHttpServletRequest r = page(new RicevutaSellaSvlt(), "/pagamentoEsito.jsp", "a", "SHOP", "b",
                    "PAY1_SHOPTRANSACTIONID=" + id + "*P1*PAY1_ERRORCODE=" + (id == no ? 1143 : 0) + "*P1*PAY1_AUTHORIZATIONCODE=A1");
            assertEquals(id, ((com.ralvitra.contab.Documento) r.getAttribute("bean")).getId_documento());
        }
        assertEquals("11A11", stato(fattura));
        assertEquals("11A11", stato(ricevuta));
        assertEquals("00-", stato(no));
        // Type, flgPagata and total quantity of the document whose parent is the order.
        String figlio = "select concat(id_tipoDocumento, flgPagata, (select sum(quantita) from rigaDocumento r"
                + " where r.id_documento = d.id_documento)) from documento d where id_documentoPadre = ?";
        // The invoice order and the receipt order get children that differ, 2212 against 2312; the
        // failed order gets none.
        assertEquals("2212", value(figlio, fattura));
        assertEquals("2312", value(figlio, ricevuta));
        assertNull(value(figlio, no));
        assertEquals(4, mail.getReceivedMessages().length);
    }
}
