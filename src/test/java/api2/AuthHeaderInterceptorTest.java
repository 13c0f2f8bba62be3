/*
 * Runs the app's AuthHeaderInterceptor in an OkHttpClient against a local JDK HttpServer that
 * records the X-CSRF-TOKEN header it receives and answers with whatever status the test sets.
 * Cookies go into the app's CookieStore, and SessionManager callbacks record whether a logout was
 * asked for.
 */
package api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import core.AppContext;
import core.SessionCallbacks;
import core.SessionManager;
import localization.CookieStore;
import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The gateway's session rules as the app's interceptor applies them: the CSRF-TOKEN cookie goes
 * out as the X-CSRF-TOKEN header, and a 401 ends the signed-in session, except on the login calls
 * or without a session cookie.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthHeaderInterceptorTest {
    private HttpServer server;
    private String csrfHeader;
    private int status;
    /**
     * Set only by onLogoutRequired and never reset within a test, so a later assertTrue cannot be
     * passing because of an earlier call in the same test.
     */
    private final AtomicBoolean logoutAsked = new AtomicBoolean();
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AuthHeaderInterceptor()).build();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setApplication(app);
        // Port 0 lets the system pick a free port; call reads it back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            csrfHeader = exchange.getRequestHeaders().getFirst("X-CSRF-TOKEN");
            // A length of -1 sends the response with no body, so only the status code matters.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        SessionManager.getInstance().setCallbacks(new SessionCallbacks() {
            @Override
            public void onLogoutRequired(boolean chat) {
                logoutAsked.set(true);
            }

            @Override
            public void onLoginSucceeded(Activity activity) {
            }

            @Override
            public void onLoginStarted(Activity activity) {
            }
        });
        // Marks the session as signed in, so a 401 has a session that it could end.
        SessionManager.getInstance().getSession().setSessionActive(true);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clears the callbacks so a later test does not report into this instance's flag.
        SessionManager.getInstance().setCallbacks(null);
    }

    private int call(String path) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        // try-with-resources closes the response and releases the connection after the code is
        // read.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.code();
        }
    }

    private void saveCookie(String name, String value) {
        CookieStore.getInstance().saveCookies(AppContext.getInstance().getContext(), Arrays.asList(
                new Cookie.Builder().domain("portal.example").name(name).value(value).build()));
    }

    @Test
    public void csrfCookieIsSentAsHeader() throws Exception {
        status = 200;
        call("/api/users/current");
        // Before any CSRF-TOKEN cookie is saved, the header is not sent at all.
        assertNull(csrfHeader);

        saveCookie("CSRF-TOKEN", "token-1");
        call("/api/users/current");
        assertEquals("token-1", csrfHeader);
    }

    @Test
    public void rejectedCallEndsOnlyARealSession() throws Exception {
        status = 401;
        assertEquals(401, call("/api/users/current"));
        assertFalse("no session cookie: the session stays", logoutAsked.get());

        // The session cookie must be saved before the login call, so that the login path, not the
        // missing cookie, is what keeps the session.
        saveCookie("SPRING_SECURITY_REMEMBER_ME_COOKIE", "remember");
        call("/api/login");
        assertFalse("a rejected login does not end the session", logoutAsked.get());

        // Now both a session cookie and a non-login path are present, so the 401 must ask for a
        // logout.
        call("/api/users/current");
        assertTrue(logoutAsked.get());
    }
}
