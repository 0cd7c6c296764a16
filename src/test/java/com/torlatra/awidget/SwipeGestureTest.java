/*
 * Writes a two-bookmark widget straight into the shared preferences and binds a two-finger upward
 * swipe to the second bookmark on the bookmark editor's gestures page. It then replays that swipe
 * on ActivityMain and expects the second URL to open. Both activities get the same widget id and
 * position extras, so they work on one stored widget.
 */
package com.torlatra.awidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.torlatra.awidget.bm.ActivityBookmarkSettings;
import com.torlatra.awidget.bm.Bookmark;
import com.torlatra.awidget.swipe.SwipeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Job 8: a gesture set on the editor's gestures page runs its item when swiped in ActivityMain. */
@RunWith(RobolectricTestRunner.class)
public class SwipeGestureTest {
    @Test
    public void gestureSetInEditorRunsBoundItem() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Keys take the form WidgetContact<id>_<name>; the bookmarks are serialized one per line.
        ctx.getSharedPreferences("TorlaTraAnimatedWidgetPreferences", 0).edit()
                .putString("WidgetContact5_WidgetType", "b")
                .putString("WidgetContact5_ListBookmarks",
                        Bookmark.serialize("http://a.example/", "A", null, null, null, null, null) + "\n"
                        + Bookmark.serialize("http://b.example/", "B", null, null, null, null, null))
                .commit();
        for (String url : new String[]{"http://a.example/", "http://b.example/"})
            Kernel.getInstance(ctx).getWidgetManager().putPinnedImage(url, null); // no favicon fetch
        Intent edit = new Intent().putExtra("com.torlatra.awidget.appWidgetId", 5)
                .putExtra("com.torlatra.awidget.widgetPos", "100;100;300;300");
        ActivityBookmarkSettings editor = Robolectric.buildActivity(ActivityBookmarkSettings.class, edit).setup().get();
        // The gestures page: the two-finger-up cell, then item B in the dialog it opens; OK saves.
        ListView gestures = lay(editor.findViewById(R.id.hs_swipe_list_view));
        // Rows are laid out first by lay(), because a ListView has no child rows until it is
        // measured and laid out; the cell is found by comparing its tag to SWIPE_2_UP by
        // reference.
        for (int i = 0; i < gestures.getChildCount(); i++) {
            View button = gestures.getChildAt(i).findViewById(android.R.id.button2);
            if (button != null && button.getTag() == SwipeType.SWIPE_2_UP) button.performClick();
        }
        Dialog pick = ShadowDialog.getLatestDialog();
        // Row 1 of the dialog's list is the second bookmark, B.
        lay(pick.findViewById(R.id.unidialog_listview)).getChildAt(1).performClick();
        shadowOf(editor).clickMenuItem(1);

        Intent open = new Intent().putExtra("com.torlatra.awidget.appWidgetId", 5)
                .putExtra("com.torlatra.awidget.widgetPos", "100;100;300;300");
        // The pop-up: two fingers move up 200 px on the view the activity listens on.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, open).setup().get();
        long t = SystemClock.uptimeMillis();
        // Shifting 1 by ACTION_POINTER_INDEX_SHIFT encodes pointer index 1, so OR-ing it into
        // POINTER_DOWN and POINTER_UP marks the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Both fingers go down at y 600, move to 450, and lift at 400: 200 px upward in all, all
        // at the same time t.
        main.gestureLayout.dispatchTouchEvent(Seeds.touches(t, MotionEvent.ACTION_DOWN, 1, 200, 600));
        main.gestureLayout.dispatchTouchEvent(Seeds.touches(t, MotionEvent.ACTION_POINTER_DOWN | second, 2, 200, 600, 300, 600));
        main.gestureLayout.dispatchTouchEvent(Seeds.touches(t, MotionEvent.ACTION_MOVE, 2, 200, 450, 300, 450));
        main.gestureLayout.dispatchTouchEvent(Seeds.touches(t, MotionEvent.ACTION_POINTER_UP | second, 2, 200, 400, 300, 400));
        // Runs whatever the gesture queued on the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("http://b.example/", started.getDataString());
        assertTrue(ShadowLog.getLogsForTag("com.example.aw").isEmpty());
    }

    /**
     * Measures the list at exactly 480 by 4000 px and lays it out at that size, so its adapter
     * rows exist as child views.
     */
    private static ListView lay(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }
}
