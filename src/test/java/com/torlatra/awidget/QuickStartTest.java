/*
 * Opens the quick start activity and checks the asset page its web view loads and what each
 * options-menu item starts; a second test shows that once the pro package is found, the menu loses
 * the donate item but keeps the market one.
 */
package com.torlatra.awidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Job 15: the quick start page and its menu. */
@RunWith(RobolectricTestRunner.class)
public class QuickStartTest {
    @Test
    public void helpPageAndMenuItems() {
        ActivityQuickStart quick = Robolectric.buildActivity(ActivityQuickStart.class).setup().get();
        ShadowActivity shadow = shadowOf(quick);
        WebView web = (WebView) quick.findViewById(R.id.webview);
        // getLastLoadedUrl reports the URL last passed to the WebView.
        assertEquals("file:///android_asset/quick_start4.htm", shadowOf(web).getLastLoadedUrl());

        // Inflating the menu into a RoboMenu lets findItem show which items the activity adds.
        RoboMenu menu = new RoboMenu(quick);
        quick.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.mi_donate));

        shadow.clickMenuItem(R.id.mi_app_settings);
        assertEquals(ActivityApplicationSettings.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        shadow.clickMenuItem(R.id.mi_market);
        // The store link names the app's own package.
        assertEquals("market://details?id=" + quick.getPackageName(), shadow.getNextStartedActivity().getDataString());

        shadow.clickMenuItem(R.id.mi_donate);
        AlertDialog donate = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        donate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog delivers the button click through a main-looper message, so the looper is
        // idled before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + Kernel.PRO_PAKAGE_NAME, shadow.getNextStartedActivity().getDataString());
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }

    @Test
    public void proHidesDonate() {
        Seeds.installApp(Kernel.PRO_PAKAGE_NAME, Kernel.PRO_PAKAGE_NAME + ".Start", "Pro", 30);
        // Installed after the app started: the check runs again as at the next start.
        Seeds.kernel().checkProInstalled();
        ActivityQuickStart quick = Robolectric.buildActivity(ActivityQuickStart.class).setup().get();
        RoboMenu menu = new RoboMenu(quick);
        quick.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.mi_donate));
        assertNotNull(menu.findItem(R.id.mi_market));
    }
}
