/*
 * Drives the launcher widget's editor from a new widget's start to OK under Robolectric. It seeds
 * three installed apps, answers the app picker that the editor opens first, then edits the item
 * list, local and not-visual pages, and checks the saved preferences for widget 12. Every started
 * activity is answered through the one ShadowActivity. Each getNextStartedActivityForResult call
 * must therefore follow the click that starts that activity. The touch helper aims synthetic
 * events at list rows.
 */
package com.torlatra.awidget.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.torlatra.awidget.Seeds;
import com.torlatra.awidget.R;
import com.torlatra.awidget.launcher.ActivityLauncherSettings;
import com.torlatra.awidget.launcher.LauncherItem;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 13: the editor pages that all four kinds share, saved on OK through AutoColorsHelper.finishWidgetSetup. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    /**
     * Components as "package:class" strings. Joined with newlines, they form the picker's answer
     * and the stored application list.
     */
    private static final String MAPS = "org.example.maps:org.example.maps.Map";
    private static final String CLOCK = "org.example.clock:org.example.clock.Main";
    private static final String NOTES = "org.example.notes:org.example.notes.Main";

    /**
     * Sends one touch of the given action at x 2, at the vertical middle of the row at the given
     * adapter position. getChildAt takes a child index, so the first visible position is
     * subtracted: position 2 with row 0 on top is child 2. The row must be laid out, or getChildAt
     * returns null.
     */
    private static void touch(ListView list, int action, int position) {
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, action, 2, child.getTop() + child.getHeight() / 2f, 0));
    }

    @Test
    public void launcherEditorPagesAreStoredOnOk() throws Exception {
        // Reports external storage as mounted for the editor, which later hands out a file path
        // for the cropped image.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Seeds.installApp("org.example.maps", "org.example.maps.Map", "Maps", 30);
        Seeds.installApp("org.example.clock", "org.example.clock.Main", "Clock", 30);
        Seeds.installApp("org.example.notes", "org.example.notes.Main", "Notes", 30);
        // As ActivitySelectWidgetType opens it for a new widget: the id negated.
        Intent start = new Intent(Intent.ACTION_EDIT).putExtra("com.torlatra.awidget.appWidgetId", -12);
        // setup() runs create, start and resume. With a negated id the editor starts the app
        // picker at once, and the next line reads that request.
        ActivityLauncherSettings editor = Robolectric.buildActivity(ActivityLauncherSettings.class, start).setup().get();
        ShadowActivity shadow = shadowOf(editor);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // Each component in the picker's answer ends with a newline, and the list arrives in Maps,
        // Clock, Notes order.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("listSelectedItems", MAPS + "\n" + CLOCK + "\n" + NOTES + "\n"));
        // Lets the work posted after the picker's answer finish before the pager and list are
        // read.
        Seeds.idleAll();

        ViewPager pager = (ViewPager) editor.findViewById(R.id.viewpager);
        // Six pages; the test then visits page 3 (local) and page 0 (not visual).
        assertEquals(6, pager.getAdapter().getCount());
        // The item list page: drag Notes up one row, then sort (Clock, Maps, Notes).
        ListView list = (ListView) editor.findViewById(R.id.hs_listview);
        // Footer rows are subtracted, so only the three items are counted.
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Down on row 2 (Notes) and up on row 1 drags Notes above Clock, giving Maps, Notes,
        // Clock.
        touch(list, MotionEvent.ACTION_DOWN, 2);
        touch(list, MotionEvent.ACTION_UP, 1);
        assertEquals(NOTES, ((LauncherItem) list.getAdapter().getItem(1)).getAppInfo().getComponentName());
        // With 3 items and the footer counted out, the footer's adapter position equals the item
        // count, 3.
        int sortRow = list.getAdapter().getCount() - list.getFooterViewsCount();
        // Builds the footer row and clicks its sort action, found by tag; the result, Clock, Maps,
        // Notes, is checked in the stored list below.
        list.getAdapter().getView(sortRow, null, list).findViewWithTag(R.string.listview_action_sort).performClick();
        // Local page: the widget's name, its colour from ActivityColorPicker, a cropped custom image.
        pager.setCurrentItem(3, false);
        ((EditText) editor.findViewById(R.id.hs_ed_name)).setText("Tools");
        // The colour button starts ActivityColorPicker, which Seeds.pickColor answers; the chosen
        // colour is checked as SkinColor.
        editor.findViewById(R.id.ccv_skin).findViewById(android.R.id.button1).performClick();
        Seeds.pickColor(2);
        editor.findViewById(R.id.hs_bt_widget_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_custom_image).performClick();
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The crop request names its output Uri. The test writes a 40 x 20 PNG at that path before
        // returning RESULT_OK with an empty intent, so the editor can only read the image from the
        // file.
        Uri output = crop.intent.getParcelableExtra("output");
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Not-visual page: swap tap and double tap.
        pager.setCurrentItem(0, false);
        ((CheckBox) editor.findViewById(R.id.hs_cb_swap_tap_and_double_tap)).performClick();
        // The live preview draws the widget, and a tap on it opens the demo with these settings.
        assertNotNull(((ImageView) editor.findViewById(R.id.hs_widget_button)).getDrawable());
        // Tapping the demo starts ActivityDemo for a result with the request code asserted next.
        editor.findViewById(R.id.hs_image_demo).performClick();
        ShadowActivity.IntentForResult demo = shadow.getNextStartedActivityForResult();
        assertEquals(5721, demo.requestCode);
        // Builds the demo from the editor's own intent, so the test fails if the demo cannot start
        // with the settings it was given.
        assertNotNull(Robolectric.buildActivity(ActivityDemo.class, demo.intent).setup().get().getWindow().getDecorView());
        // A cancelled demo must leave the edits made above untouched.
        shadow.receiveResult(demo.intent, Activity.RESULT_CANCELED, null);

        // Menu item 1 is OK. The result carries the widget id as a positive number: -12 becomes
        // 12.
        shadow.clickMenuItem(1);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(12, shadow.getResultIntent().getIntExtra("appWidgetId", 0));
        SharedPreferences widgets = RuntimeEnvironment.getApplication()
                .getSharedPreferences("TorlaTraAnimatedWidgetPreferences", Context.MODE_PRIVATE);
        // Each setting is stored under "WidgetContact" plus the id plus a suffix.
        assertEquals("Tools", widgets.getString("WidgetContact12_ContactName", null));
        assertEquals(CLOCK + "\n" + MAPS + "\n" + NOTES, widgets.getString("WidgetContact12_ListApplications", "").trim());
        assertEquals("1", widgets.getString("WidgetContact12_SwapTapDTap", null));
        assertEquals(String.valueOf(0xFF33B5E5), widgets.getString("WidgetContact12_SkinColor", null));
        String image = widgets.getString("WidgetContact12_IconsCombination", "");
        // A custom image is stored with a "custom:" prefix followed by the widget id and an
        // underscore.
        assertTrue(image, image.startsWith("custom:12_"));
        // Nothing may have been logged under the app's tag during the whole run.
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }
}
