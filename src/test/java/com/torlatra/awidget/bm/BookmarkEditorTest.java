/*
 * Runs the whole flow of creating a bookmarks widget against a fake browser provider and a local
 * HTTP server. The editor activity, started with a negative widget id, asks for a pick by itself.
 * The selector loads rows from ChromeBookmarks, two rows are ticked, and the selector's result is
 * handed back to the editor before OK is clicked. The static newsUrl and png are shared between
 * the test method and the provider, so they must be set before the provider is queried. The checks
 * cover the saved preference string, the result intent, the favicon cache and the number of server
 * fetches.
 */
package com.torlatra.awidget.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.Seeds;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Job 12: a new bookmarks widget picks bookmarks from a browser's provider; favicons come from the
 * provider or from the site (a local server), and OK saves ListBookmarks.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkEditorTest {
    /**
     * Set on each run to the local server's address, so one bookmark has a favicon that only the
     * site can supply.
     */
    static String newsUrl;
    /**
     * PNG bytes of a blank 16x16 image, used both as the provider's stored favicon and as the
     * server's response body.
     */
    static byte[] png;

    /** Chrome's bookmark provider, answering the projection the loader asks for. */
    public static class ChromeBookmarks extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores uri, selection and order, and builds the cursor from whatever projection is
         * asked for; each row holds five values, so MatrixCursor needs a projection of exactly
         * five columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // Docs carries its favicon bytes; News has none and must get its favicon from the
            // server.
            c.addRow(new Object[]{1, "Docs", "http://docs.example/", 1000L, png});
            c.addRow(new Object[]{2, "News", newsUrl, 2000L, null});
            // A blank address is skipped, a repeated one listed once.
            c.addRow(new Object[]{3, "Blank", "  ", 3000L, null});
            // Same address as Docs, so together with the blank row the four rows shrink to the two
            // the selector shows.
            c.addRow(new Object[]{4, "Docs again", "http://docs.example/", 4000L, null});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedBookmarksAndFaviconsAreSaved() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank 16x16 ARGB image as PNG with ImageIO.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", out);
        png = out.toByteArray();
        AtomicInteger fetched = new AtomicInteger();
        // Port 0 lets the system choose a free port; the counter records each favicon request so
        // the test can check how many fetches happened.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/favicon.ico", x -> {
            fetched.incrementAndGet();
            x.sendResponseHeaders(200, png.length);
            x.getResponseBody().write(png);
            x.close();
        });
        site.start();
        // Built after start(), once the bound port is known.
        newsUrl = "http://127.0.0.1:" + site.getAddress().getPort() + "/news";
        try {
            Seeds.inlineTasks();
            // Registers the fake provider under this authority before the editor and selector
            // start.
            Robolectric.buildContentProvider(ChromeBookmarks.class).create("com.android.chrome.browser");

            // A new widget: the editor gets the negated id and opens the selector by itself.
            Intent edit = new Intent().putExtra("com.torlatra.awidget.appWidgetId", -5)
                    .putExtra("com.torlatra.awidget.widgetPos", "100;100;300;300");
            // setup() runs the lifecycle up to resumed; with the negative id, the editor has
            // already asked for the selector by then.
            ActivityBookmarkSettings editor = Robolectric.buildActivity(ActivityBookmarkSettings.class, edit).setup().get();
            // The recorded request holds the selector intent, which is needed both to build the
            // selector and to route its result back.
            ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
            ActivityBookmarksSelector selector = Robolectric.buildActivity(ActivityBookmarksSelector.class, pick.intent).setup().get();
            // Idling the main looper lets queued work, such as the load, finish before the list is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = selector.findViewById(R.id.aas_listview);
            // The list has no window, so it is measured and laid out by hand at 480x800; without
            // this no rows are created and getChildCount stays 0.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            shadowOf(Looper.getMainLooper()).idle();
            // Four provider rows become two: the blank address is dropped and the repeated Docs
            // address appears once.
            assertEquals(2, list.getChildCount());
            for (int i = 0; i < 2; i++)
                list.getChildAt(i).findViewById(R.id.aas_line_checkbox).performClick();
            // Menu id RESULT_FIRST_USER + 1, that is 1 + 1 = 2, ends the selector with its result.
            shadowOf(selector).clickMenuItem(Activity.RESULT_FIRST_USER + 1);
            // Delivers the selector's result code and intent to the editor as the system would.
            shadowOf(editor).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            // Menu item 1 on the editor saves.
            shadowOf(editor).clickMenuItem(1);

            // The preference key uses the positive id 5, not the -5 the editor was started with.
            String saved = editor.getSharedPreferences("TorlaTraAnimatedWidgetPreferences", 0)
                    .getString("WidgetContact5_ListBookmarks", "");
            assertTrue(saved, saved.contains("Docs") && saved.contains("docs.example") && saved.contains("News"));
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            assertEquals(5, shadowOf(editor).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
            BookmarkCache icons = Kernel.getInstance(editor).getWidgetManager();
            // The Docs favicon comes from the provider and the News favicon from the server; a
            // fetch count of 1 shows the server was asked only once.
            assertNotNull(icons.getImage("http://docs.example/").bitmap);
            assertNotNull(icons.getImage(newsUrl).bitmap);
            assertEquals(1, fetched.get());
            // Warnings and errors under the app tag fail the test; lower levels are allowed.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("com.example.aw"))
                assertTrue(item.msg, item.type < Log.WARN);
        } finally {
            // Stops the server at once, even when an assertion has failed.
            site.stop(0);
        }
    }
}
