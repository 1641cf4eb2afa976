package com.ralvitra;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ralvitra.db.ApplParm;
import com.ralvitra.db.ApplParmFull;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import javax.servlet.http.HttpServlet;
import org.junit.jupiter.api.AfterEach;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/** Runs servlets on mock requests against the negozio database, as web.xml configures them. */
public abstract class WebTest {
    public static final ApplParmFull AP = new ApplParmFull(new ApplParm(ApplParm.MARIADB, "//localhost/negozio", "root", "root"));
    protected final MockHttpSession session = new MockHttpSession();

    /** After startMail(): the mails the servlets send (SMTP at parm SMTP_PORT), kept until the test ends. */
    protected GreenMail mail;

    protected void startMail() {
        mail = new GreenMail(new ServerSetup(2525, "127.0.0.1", "smtp"));
        mail.start();
    }

    @AfterEach
    void stopMail() {
        if (mail != null) mail.stop();
    }

    /** A request of this test's session with the parameters name, value, name, value... */
    protected MockHttpServletRequest req(String... params) {
        MockHttpServletRequest req = new MockHttpServletRequest();
        req.setSession(session);
        for (int i = 0; i < params.length; i += 2) req.addParameter(params[i], params[i + 1]);
        return req;
    }

    /** Runs the servlet; the response's getForwardedUrl() is the page it showed. */
    protected static MockHttpServletResponse run(HttpServlet svlt, MockHttpServletRequest req) throws Exception {
        MockServletContext ctx = new MockServletContext();
        ctx.addInitParameter("DBDRIVER", "3");
        ctx.addInitParameter("DBNAME", "//localhost/negozio");
        ctx.addInitParameter("USER", "root");
        ctx.addInitParameter("PASSWORD", "root");
        svlt.init(new MockServletConfig(ctx));
        MockHttpServletResponse res = new MockHttpServletResponse();
        svlt.service(req, res);
        return res;
    }

    /** Runs an insert, update or delete; returns the generated key of an insert. */
    protected static long sql(String sql, Object... params) throws Exception {
        try (Connection c = AP.getConnection(); PreparedStatement ps = c.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            return rs.next() ? rs.getLong(1) : 0;
        }
    }

    /** The first column of the first row of a query, null if none. */
    protected static Object value(String sql, Object... params) throws Exception {
        try (Connection c = AP.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getObject(1) : null;
        }
    }
}
