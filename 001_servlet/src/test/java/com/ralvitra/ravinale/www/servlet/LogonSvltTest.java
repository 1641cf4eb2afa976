/*
 * Runs LogonSvlt with three login and password pairs and checks, for each one, the forward, the
 * message and whether the session holds a login. A successful logon is expected to post to the
 * address in the WWW_URL parameter. For the length of the test that parameter points at a local
 * HTTP server, which records the request.
 */
package com.ralvitra.ravinale.www.servlet;

import static org.junit.jupiter.api.Assertions.*;

import com.ralvitra.WebTest;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class LogonSvltTest extends WebTest {
    @Test
    void login() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress() to
        // build the WWW_URL value.
        HttpServer sito = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CompletableFuture<String> remoto = new CompletableFuture<>();
        sito.createContext("/", x -> {
            String s = x.getRequestURI() + " " + new String(x.getRequestBody().readAllBytes());
            x.sendResponseHeaders(200, -1);
            // Only the first request is kept, because complete has no effect on a future that is
            // already finished.
            remoto.complete(s);
        });
        sito.start();
        // The saved value is written back in the finally block, even when an assertion fails.
        Object wwwUrl = value("select testo from parm where nome = 'WWW_URL'");
        sql("update parm set testo = ? where nome = 'WWW_URL'", "http://127.0.0.1:" + sito.getAddress().getPort());
        try {
            sql("delete from users where login like '%@lo.test'");
            sql("insert into users (login, pwd, flgValido, id_userProfile) values ('ok@lo.test', 'pw', 'S', 10), ('no@lo.test', 'pw', 'N', 10)");
            // A password in the wrong case, a user with flgValido N, and the right pair; c ==
            // casi[2] picks out the last case, the only one expected to log in.
            String[][] casi = {{"ok@lo.test", "PW"}, {"no@lo.test", "pw"}, {"ok@lo.test", "pw"}};
            for (String[] c : casi) {
                MockHttpServletRequest r = req("login", c[0], "pwd", c[1], "thePage", "login.jsp");
                assertEquals("/login.jsp", run(new LogonSvlt(), r).getForwardedUrl());
                assertEquals(c == casi[2] ? "" : "Login o password errati", r.getAttribute("msg"));
                assertEquals(c == casi[2], session.getAttribute("loginUser_id") != null);
            }
            // Waits at most 5 seconds and fails with a timeout if no request has arrived.
            assertEquals("/com.ralvitra.servlet.AcCartSvlt cmd=updateCart", remoto.get(5, TimeUnit.SECONDS));
        } finally {
            sql("update parm set testo = ? where nome = 'WWW_URL'", wwwUrl);
            sito.stop(0);
        }
    }
}
