/*
 * Checks two rules of the bookmarks code. Bookmark.serialize writes an entry as a single line, and
 * BookmarkListUtils.parseInto reads newline-separated entries and drops lines it can't parse.
 * toJson together with the Bookmark constructor keeps the custom title and the gesture, and
 * clearing the title makes the display name fall back to the browser's title. The second test
 * feeds a cancelled result to the editor's pick request, first for a new widget with a negative
 * id, then for an existing widget whose pick is started from the menu.
 */
package com.torlatra.awidget.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torlatra.awidget.swipe.SwipeType;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The stored bookmark list format and the editor's answer to a cancelled pick. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkRulesTest {
    @Test
    public void storedListRoundTripsAndSkipsBrokenEntries() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The spaces around the address and the newline in the description exercise trimming and
        // escaping.
        String stored = Bookmark.serialize(" http://a.example/ ", "Two\nlines", "Mine", 3, 1, "tag", SwipeType.SCALE_PINCH);
        // A raw newline would split the entry, since the stored list holds one entry per line.
        assertFalse(stored.contains("\n"));
        ArrayList<Bookmark> list = new ArrayList<Bookmark>();
        // The trailing "not json" line must be skipped without disturbing the good entry, hence a
        // size of 1.
        BookmarkListUtils.parseInto(ctx, list, stored + "\nnot json\n");
        assertEquals(1, list.size());
        Bookmark b = list.get(0);
        // The spaces around the address are gone after parsing.
        assertEquals("http://a.example/", b.getUrl());
        assertEquals("Mine", b.getDisplayName());
        assertEquals(SwipeType.SCALE_PINCH, b.getSwipeItem());
        // The newline inside the description survives the round trip.
        assertEquals("Two\nlines", b.getDescription());
        // Saving again (ListBookmarks) keeps the custom title and the gesture.
        Bookmark again = new Bookmark(ctx, b.toJson());
        assertEquals("Mine", again.getDisplayName());
        assertEquals(SwipeType.SCALE_PINCH, again.getSwipeItem());
        // The widget shows the custom title; cleared, the browser's title comes back.
        assertEquals("Mine", Bookmark.extractTitle(again.toJson()));
        again.setTitle("");
        assertEquals("Two\nlines", new Bookmark(ctx, again.toJson()).getDisplayName());
    }

    @Test
    public void cancelledPickClosesOnlyANewWidgetsEditor() {
        Intent create = new Intent().putExtra("com.torlatra.awidget.appWidgetId", -7)
                .putExtra("com.torlatra.awidget.widgetPos", "0;0;100;100");
        ActivityBookmarkSettings fresh = Robolectric.buildActivity(ActivityBookmarkSettings.class, create).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(fresh).getNextStartedActivityForResult();
        // Request code 75 marks the pick a new widget's editor starts by itself; the menu-started
        // pick below uses 74.
        assertEquals(75, pick.requestCode);
        shadowOf(fresh).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // For a new widget, cancelling the pick ends the editor with RESULT_CANCELED.
        assertTrue(fresh.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fresh).getResultCode());

        // An existing widget's editor adds bookmarks through the menu (code 74); cancel keeps it open.
        Intent edit = new Intent().putExtra("com.torlatra.awidget.appWidgetId", 7)
                .putExtra("com.torlatra.awidget.widgetPos", "0;0;100;100");
        ActivityBookmarkSettings existing = Robolectric.buildActivity(ActivityBookmarkSettings.class, edit).setup().get();
        // An existing widget's editor starts no pick on its own.
        assertEquals(null, shadowOf(existing).getNextStartedActivityForResult());
        // Menu item 2 starts the add-bookmarks pick.
        shadowOf(existing).clickMenuItem(2);
        pick = shadowOf(existing).getNextStartedActivityForResult();
        assertEquals(74, pick.requestCode);
        shadowOf(existing).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertFalse(existing.isFinishing());
    }
}
