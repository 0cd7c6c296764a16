package com.torlatra.awidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.torlatra.awidget.promo.LimitSeeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 15: the quick start page and its menu. */
@RunWith(RobolectricTestRunner.class)
public class QuickStartTest {
    @Test
    public void helpPageAndMenuItems() {
        LimitSeeds.placeWidget(5, 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityQuickStart quick = Robolectric.buildActivity(ActivityQuickStart.class).setup().get();
        ShadowActivity shadow = shadowOf(quick);
        WebView web = (WebView) quick.findViewById(R.id.webview);
        assertEquals("file:///android_asset/quick_start4.htm", shadowOf(web).getLastLoadedUrl());

        RoboMenu menu = new RoboMenu(quick);
        quick.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.mi_donate));

        shadow.clickMenuItem(R.id.mi_app_settings);
        assertEquals(ActivityApplicationSettings.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        shadow.clickMenuItem(R.id.mi_market);
        assertEquals("market://details?id=" + quick.getPackageName(), shadow.getNextStartedActivity().getDataString());

        shadow.clickMenuItem(R.id.mi_donate);
        AlertDialog donate = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        donate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + Kernel.PRO_PAKAGE_NAME, shadow.getNextStartedActivity().getDataString());

        shadow.clickMenuItem(R.id.mi_make_backup);
        // The backup offers the one placed widget.
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose != donate && choose.isShowing());
        assertEquals(1, ((ListView) choose.findViewById(R.id.unidialog_listview)).getCount());
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }

    @Test
    public void proHidesDonate() {
        LimitSeeds.installPro();
        // Installed after the app started: the check runs again as at the next start.
        LimitSeeds.kernel().checkProInstalled();
        ActivityQuickStart quick = Robolectric.buildActivity(ActivityQuickStart.class).setup().get();
        RoboMenu menu = new RoboMenu(quick);
        quick.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.mi_donate));
        assertNotNull(menu.findItem(R.id.mi_market));
    }
}
