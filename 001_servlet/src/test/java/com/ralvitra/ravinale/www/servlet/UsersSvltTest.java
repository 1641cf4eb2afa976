/*
 * Tests registration, profile update, refusals, mailing-list sign-up and user creation from a tax
 * code through UsersSvlt. Before each test, mail is restarted and the users and clifor rows from
 * earlier runs are deleted, so the uniqueness checks start clean. Those rows are found by the test
 * e-mail domain, the tax codes or the VAT number. reg builds a complete registration and overrides
 * single fields; page returns where the servlet forwards.
 */
package com.ralvitra.ravinale.www.servlet;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.ralvitra.WebTest;
import com.ralvitra.anag.Users;
import com.ralvitra.db.ResParm;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class UsersSvltTest extends WebTest {
    static final String CF = "RSSMRA80A01H501U", CF2 = "VRDGPP80A01H501U", CF3 = "BNCLRA85M41F205C", PIVA = "12345678901";

    @BeforeEach
    void pulisci() throws Exception {
        startMail();
        sql("delete from users where eMail like '%@ut.test'");
        // Rows are also matched by tax code and VAT number, because some tests insert customers
        // without a test e-mail.
        sql("delete from clifor where eMail like '%@ut.test' or codFisc in (?, ?, ?) or pIva = ?", CF, CF2, CF3, PIVA);
    }

    /** The registration form's fields, with the pairs in more replaced. */
    MockHttpServletRequest reg(String... more) {
        // The names in more are read in pairs; an odd count throws at more[i + 1].
        MockHttpServletRequest r = req("cmd", "sql", "login", "a@ut.test", "eMail", "a@ut.test", "pwd", "pw", "nome", "Mario",
                "cognome", "Rossi", "codFisc", CF, "pIva", "", "id_nazione", "I", "indirizzoDD", "Via Po 1");
        for (int i = 0; i < more.length; i += 2) r.setParameter(more[i], more[i + 1]);
        return r;
    }

    String page(MockHttpServletRequest r) throws Exception {
        return run(new UsersSvlt(), r).getForwardedUrl();
    }

    @Test
    void registrazioneEProfilo() throws Exception {
        // A request without cmd just shows the form.
        assertEquals("/users.jsp", page(req()));
        // A new registration logs the user in with flgValido S, profile 10 and lang it. It creates
        // a type C customer with one destinazioneDiversa from indirizzoDD, and mails the password.
        assertEquals("/usersReg.jsp", page(reg("flgMl", "1")));
        Object cli = value("select id_clifor from users where id_users = ? and flgValido = 'S' and id_userProfile = 10 and lang = 'it'",
                session.getAttribute("loginUser_id"));
        assertEquals(CF, value("select codFisc from clifor where id_clifor = ? and flgTipo = 'C'", cli));
        assertEquals(1L, value("select count(*) from destinazioneDiversa where id_clifor = ?", cli));
        assertEquals("a@ut.test", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
        assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains("Password: pw"));
        // A second save in the same session updates the user instead: the destination and flgMl
        // go, and no new mail is sent.
        assertEquals("/usersReg.jsp", page(reg("indirizzoDD", "", "flgMl", "0")));
        assertEquals(0L, value("select count(*) from destinazioneDiversa where id_clifor = ?", cli));
        assertEquals(0, value("select flgMl from users where id_clifor = ?", cli));
        assertEquals(1, mail.getReceivedMessages().length);
        MockHttpServletRequest r = req("cmd", "md", "callingJsp", "cart.jsp");
        assertEquals("/users.jsp", page(r));
        assertEquals("a@ut.test cart.jsp", ((Users) r.getAttribute("bean")).getLogin() + " " + ((Users) r.getAttribute("bean")).getCallingJsp());
    }

    @Test
    void rifiuti() throws Exception {
        sql("insert into users (login, eMail, id_userProfile) values ('x@ut.test', 'x@ut.test', 10)");
        sql("insert into clifor (codFisc, pIva) values (?, ?)", CF2, PIVA);
        // Each case changes one field: duplicate login, e-mail, tax code or VAT number, a check
        // character that fails, or a short VAT number. Each one keeps the form and its bean.
        String[][] casi = {{"login", "x@ut.test", "Login già presente"}, {"eMail", "x@ut.test", "Email già presente"},
                {"codFisc", CF2, "Codice Fiscale già presente"}, {"pIva", PIVA, "Partita Iva già presente"},
                {"codFisc", "RSSMRA80A01H501X", "codice fiscale non è valido"}, {"pIva", "123", "Partita iva non valida"}};
        for (String[] c : casi) {
            MockHttpServletRequest r = reg(c[0], c[1]);
            assertEquals("/users.jsp", page(r));
            assertTrue(r.getAttribute("msg").toString().contains(c[2]), c[2]);
            assertNotNull(r.getAttribute("bean"), c[2]);
        }
        // None of the refused registrations saved a user.
        assertNull(value("select id_users from users where login = 'a@ut.test'"));
        // a mailing-list user with that e-mail becomes the web user
        long ml = sql("insert into users (login, eMail, id_userProfile) values ('ML_a@ut.test', 'a@ut.test', 20)");
        assertEquals("/usersReg.jsp", page(reg()));
        assertEquals("a@ut.test S 10", value("select concat_ws(' ', login, flgValido, id_userProfile) from users where id_users = ?", ml));
    }

    @Test
    void mailingList() throws Exception {
        String eMail = "una.lunga.mail.di.prova@ut.test";
        assertEquals("/mailingListUser.jsp", page(req("cmd", "ML", "eMail", eMail, "langMl", "it")));
        // Login "ML_" and nome "MLN_" plus the e-mail are cut to 30 characters; the user is saved
        // with flgValido N, profile 20 and langMl.
        assertEquals(("ML_" + eMail).substring(0, 30) + " " + ("MLN_" + eMail).substring(0, 30) + " N 20 it",
                value("select concat_ws(' ', login, nome, flgValido, id_userProfile, langMl) from users where eMail = ?", eMail));
        assertEquals(eMail, mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
        sql("insert into users (login, eMail, id_userProfile) values ('w@ut.test', 'w@ut.test', 10)");
        // checkCC is expected to give error code 2 for the mailing-list e-mail and 1 for a profile
        // 10 user.
        String[][] casi = {{eMail, "2"}, {"w@ut.test", "1"}};
        for (String[] c : casi) {
            MockHttpServletRequest r = req("cmd", "checkCC", "eMail", c[0]);
            assertEquals("/mailingListUser.jsp", page(r));
            assertEquals(c[1], "" + ((ResParm) r.getAttribute("RP")).getErrorCode());
        }
        assertEquals(1, mail.getReceivedMessages().length);
    }

    @Test
    void utenteDaCodiceFiscale() throws Exception {
        long c = sql("insert into clifor (codFisc, nome, cognome, eMail, telefono) values (?, 'Ada', 'Neri', 'c@ut.test', '012')", CF3);
        sql("insert into clifor (codFisc) values (?)", CF2);
        // The empty code, a code with no customer and the customer without contact data all end on
        // the error page.
        for (String cf : new String[] {"", CF, CF2})
            assertEquals("/usersRegError.jsp", page(req("cmd", "checkUCF", "codFiscR", cf)));
        // The new user takes the customer's e-mail as login, a six-digit password that is mailed,
        // the names and the telephone, with flgValido S.
        assertEquals("/usersReg.jsp", page(req("cmd", "checkUCF", "codFiscR", CF3)));
        String u = value("select concat_ws(' ', login, pwd, nome, cognome, telefono, flgValido) from users where id_clifor = ?", c).toString();
        assertTrue(u.matches("c@ut.test \\d{6} Ada Neri 012 S"), u);
        assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains(u.split(" ")[1]));
        // Asking again for the same tax code is refused.
        assertEquals("/usersRegError.jsp", page(req("cmd", "checkUCF", "codFiscR", CF3)));
    }
}
