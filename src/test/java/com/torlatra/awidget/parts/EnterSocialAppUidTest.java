/*
 * Tests EnterSocialAppUid, which turns a pasted or typed profile link into an id and looks up the
 * profile's name over HTTP. Each test starts a local HttpServer and points the JVM's HTTP proxy
 * properties at it, so the lookups reach it and their URIs are recorded in asked. Only the path
 * /4242 answers, with a JSON name; every other path gets 404. The activity is started with the
 * clipboard already set, and the main looper is idled so that posted results are shown before the
 * checks.
 */
package com.torlatra.awidget.parts;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torlatra.awidget.R;
import com.torlatra.awidget.Seeds;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 19: a profile id or link, its name fetched over HTTP. The fetch goes to a local server set as
 * the HTTP proxy; the picture fetch (DefaultHttpClient, which takes no proxy) fails and is left out.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterSocialAppUidTest {
    private HttpServer server;
    private final List<String> asked = new ArrayList<>();

    @Before
    public void serve() throws IOException {
        // Port 0 lets the system choose a free port, which is read back below for the proxy
        // setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Through a proxy the request line holds the absolute URI, scheme and host included,
            // which is why the tests look for full URLs.
            asked.add(exchange.getRequestURI().toString());
            // getPath drops the query, so /4242?fields=name still counts as known.
            boolean known = exchange.getRequestURI().getPath().equals("/4242");
            byte[] body = "{\"id\":\"4242\",\"name\":\"Zoe Roe\"}".getBytes(UTF_8);
            // For 404, a length of -1 tells HttpServer there is no body. For 200, the exact byte
            // length is sent before the body is written.
            exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
            if (known) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The JDK's URL connections read http.proxyHost and http.proxyPort, so plain http requests
        // go to this server whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        Seeds.inlineTasks();
    }

    @After
    public void stop() {
        // Cleared after each test so that later tests in the same JVM do not send HTTP to a
        // stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // A grace of zero seconds: the server stops at once.
        server.stop(0);
    }

    /** Started as ActivitySelectAction starts it, for an action (not a photo). */
    private static EnterSocialAppUid start(String clipboard) {
        // The clipboard is set before the activity is built, because what the activity finds there
        // at start decides the id shown in edit2.
        Context app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", clipboard));
        Intent intent = new Intent(app, EnterSocialAppUid.class).putExtra("com.torlatra.awidget.appWidgetId", 5)
                .putExtra("com.torlatra.aw.fb.mode", "false");
        EnterSocialAppUid a = Robolectric.buildActivity(EnterSocialAppUid.class, intent).setup().get();
        // Idled so the result of the name lookup is shown by the time the test reads text4.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pastedProfileLinkGivesTheProfile() {
        // The id comes from the id query parameter; the &ref parameter after it is dropped.
        EnterSocialAppUid a = start("https://www.facebook.com/profile.php?id=4242&ref=bookmarks");
        assertEquals("4242", text(a, R.id.edit2));
        // Passing asked as the message shows every requested URL if the lookup URL is missing.
        assertTrue(asked.toString(), asked.contains("http://graph.facebook.com/4242?fields=name"));
        assertEquals("Zoe Roe", text(a, R.id.text4));
        // Menu.FIRST + 1 returns the profile as id and name joined by a colon.
        shadowOf(a).clickMenuItem(Menu.FIRST + 1);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("4242:Zoe Roe", shadowOf(a).getResultIntent().getStringExtra("com.torlatra.aw.fb.result"));
    }

    @Test
    public void typedUserLinkThatIsNotFound() {
        EnterSocialAppUid a = start("no link here");
        // Clipboard text that holds no link leaves the id field empty.
        assertEquals("", text(a, R.id.edit2));
        ((EditText) a.findViewById(android.R.id.edit)).setText("www.facebook.com/zoe.roe?fref=ts");
        // Typing in the edit field updates edit2 at once: the part after the host, without the
        // fref query, with no scheme needed.
        assertEquals("zoe.roe", text(a, R.id.edit2));
        // button2 starts the lookup for the typed user.
        a.findViewById(android.R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asked.toString(), asked.contains("http://graph.facebook.com/zoe.roe?fields=name"));
        // The server's 404 for /zoe.roe is shown as a not-found message naming the user.
        assertEquals("The Facebook user zoe.roe was not found.", text(a, R.id.text4));
        shadowOf(a).clickMenuItem(Menu.FIRST + 1);
        assertFalse(a.isFinishing()); // no profile, nothing to return
    }
}
