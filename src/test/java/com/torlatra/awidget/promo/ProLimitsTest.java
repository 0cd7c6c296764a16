/*
 * Tests the free per-kind widget limit and what the app does over it. pickOverLimit clicks a kind
 * in the configure list and runs the ActivityLimits screen that must start for a result. It clicks
 * one of the screen's buttons, returns the screen's result to the list, and hands back the
 * activity the list starts next. A widget saved over the limit stores Aftype 1 and its pop-up gets
 * the banner view; one saved within the limit stores 0 and shows none. Counting checks that only
 * placed, configured widgets of the same kind count, and that installing the pro package lifts the
 * limit.
 */
package com.torlatra.awidget.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.google.android.gms.ads.f;
import com.torlatra.awidget.ActivityMain;
import com.torlatra.awidget.ActivityMainTest;
import com.torlatra.awidget.ActivitySelectWidgetType;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.Seeds;
import com.torlatra.awidget.WidgetPreferences;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.launcher.ActivityLauncherSettings;
import com.torlatra.awidget.parts.ActivitySelectContacts;
import com.torlatra.awidget.utils.MiscUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Job 21: the free limit per kind, the limits screen's answers, pro, and the ad banner. */
@RunWith(RobolectricTestRunner.class)
public class ProLimitsTest {
    /** Picks a kind in the configure list and answers the limits screen with the given button. */
    private Intent pickOverLimit(ActivitySelectWidgetType select, int kind, int button) {
        ShadowActivity shadow = shadowOf(select);
        // The row index is the kind; 2 is the launcher, as the editor it leads to shows.
        Seeds.clickRow(select.getListView(), kind, false);
        ShadowActivity.IntentForResult limits = shadow.getNextStartedActivityForResult();
        assertEquals(ActivityLimits.class.getName(), limits.intent.getComponent().getClassName());
        // The limits screen is started with request code 1721.
        assertEquals(1721, limits.requestCode);
        ActivityLimits screen = Robolectric.buildActivity(ActivityLimits.class, limits.intent).setup().get();
        screen.findViewById(button).performClick();
        // Either button must finish the screen.
        assertTrue(screen.isFinishing());
        // Passes the screen's own result code and intent back, so the list reacts as it would to a
        // real return.
        shadow.receiveResult(limits.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Whatever the list starts in reaction: the store page or the editor.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void secondLauncherGoesOnWithBannerOrOpensProPage() {
        // Widget 3 is placed as a launcher and fills the free launcher slot; widget 7 is placed
        // with no settings.
        Seeds.placeWidget(3, "WidgetType=h");
        Seeds.placeWidget(7);

        Intent store = pickOverLimit(Seeds.configure(7), 2, R.id.limits_bt_buy);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Buy opens the market page of the pro package.
        assertEquals("market://details?id=com.torlatra.awidget.pro", store.getDataString());

        Intent editor = pickOverLimit(Seeds.configure(7), 2, R.id.limits_bt_continue);
        assertEquals(ActivityLauncherSettings.class.getName(), editor.getComponent().getClassName());
        // Continue opens the launcher editor for widget 7, with the id negated as the configure
        // flow passes it.
        assertEquals(-7, editor.getIntExtra("com.torlatra.awidget.appWidgetId", 0));

        // The editor's OK saves the widget over the limit: Aftype 1, so its pop-up gets the banner.
        save(editor);
        assertEquals(Integer.valueOf(1), aftype(7));

        // The pop-up is opened as a widget tap opens it; its view under R.id.listview must be of
        // the imported type, while the last test expects no such view when Aftype is 0.
        assertTrue(popup(7).findViewById(R.id.listview) instanceof f);

        // A second contact widget over the limit: its pop-up places every shortcut above the
        // banner, which lies 50 dp high along the bottom.
        int contact = Seeds.newWidgetId();
        // Two shortcuts, a call and an SMS, are given to the new widget; each is checked below to
        // lie above the banner.
        Seeds.contactWidget(contact, false, Seeds.action(ActionType.ACTION_PHONE_CALL, "5550100"),
                Seeds.action(ActionType.ACTION_SMS, "5550111")).setAfType(Seeds.kernel(), false);
        ActivityMain main = ActivityMainTest.open(contact);
        View banner = main.findViewById(R.id.listview);
        // The banner height is 50 dp in pixels, Math.round(50 * density): 50 at density 1, 75 at
        // 1.5.
        assertEquals(Math.round(50 * main.getResources().getDisplayMetrics().density), banner.getHeight());
        // Its bottom equals the parent's height, so it sits flush with the bottom edge.
        assertEquals(((View) banner.getParent()).getHeight(), banner.getBottom());
        for (ActionType type : new ActionType[] { ActionType.ACTION_PHONE_CALL, ActionType.ACTION_SMS }) {
            Point p = ActivityMainTest.at(main, type);
            // p != null is checked first, so a missing point fails the assertion with the type in
            // the message instead of throwing.
            assertTrue(type + " at " + p, p != null && p.y < banner.getTop());
        }
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }

    private void save(Intent editor) {
        ActivityLauncherSettings settings = Robolectric.buildActivity(ActivityLauncherSettings.class, editor).setup().get();
        // Menu item 1 is the editor's save; it must finish with RESULT_OK.
        shadowOf(settings).clickMenuItem(1);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    /** The pop-up of widget id, as a tap on the widget opens it. */
    private static ActivityMain popup(int id) {
        // The extras a widget tap provides: the widget id and its bounds written as a rect string.
        Intent open = new Intent().putExtra("com.torlatra.awidget.appWidgetId", id)
                .putExtra("com.torlatra.awidget.widgetPos", MiscUtils.rectToString(new Rect(10, 10, 110, 110)));
        return Robolectric.buildActivity(ActivityMain.class, open).setup().get();
    }

    private Integer aftype(int id) {
        return new WidgetPreferences(Seeds.kernel(), id).getOptionalInt(Seeds.kernel(), "Aftype");
    }

    @Test
    public void freeLimitCountsPlacedConfiguredWidgetsPerKindAndProAlwaysMay() {
        Kernel kernel = Seeds.kernel();
        // No widget is placed yet, so a launcher may be added.
        assertTrue(WidgetSlots.canAddWidget(kernel, 2));
        Seeds.placeWidget(3, "WidgetType=h");
        Seeds.placeWidget(4);
        // Settings left by a widget that is no longer placed do not count.
        new WidgetPreferences(kernel, 9).setStringValue(kernel, "WidgetType", "c");
        // Widget 3 is the only placed launcher. 4 is placed but unconfigured, and 9 has settings
        // but is not placed, yet the launcher limit is already reached.
        assertFalse(WidgetSlots.canAddWidget(kernel, 2));
        // Kind 0 is counted apart from launchers and is still allowed.
        assertTrue(WidgetSlots.canAddWidget(kernel, 0));

        // The alternative contact selector (900) counts as a contact widget; going on opens it.
        Seeds.placeWidget(5, "WidgetType=c");
        ActivitySelectWidgetType select = Seeds.configure(7);
        // The menu item's id is the string resource of its label.
        shadowOf(select).clickMenuItem(R.string.label_swt_single_contact_alt_contact_selector);
        ShadowActivity.IntentForResult limits = shadowOf(select).getNextStartedActivityForResult();
        assertEquals("900", limits.intent.getStringExtra("com.kbitubit.aw.wt"));
        ActivityLimits screen = Robolectric.buildActivity(ActivityLimits.class, limits.intent).setup().get();
        screen.findViewById(R.id.limits_bt_continue).performClick();
        // Feeds RESULT_OK with the screen's result intent back, as a real return would.
        shadowOf(select).receiveResult(limits.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // Going on opens the contact selector rather than an editor.
        assertEquals(ActivitySelectContacts.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());

        // Installing an app under the pro package name raises the license level to 2 and lifts the
        // limit.
        Seeds.installApp(Kernel.PRO_PAKAGE_NAME, Kernel.PRO_PAKAGE_NAME + ".Start", "Pro", 30);
        assertTrue(WidgetSlots.canAddWidget(kernel, 2));
        assertEquals(2, kernel.getLicenseLevel());
    }

    @Test
    public void configuredWidgetDoesNotCountItselfAndKeepsItsFirstAftype() {
        Seeds.placeWidget(7);
        ActivitySelectWidgetType select = Seeds.configure(7);
        // Widget 7 is the only placed widget and does not count itself, so kind 2 opens the editor
        // directly, with no limits screen.
        Seeds.clickRow(select.getListView(), 2, false);
        Intent editor = shadowOf(select).getNextStartedActivity();
        assertEquals(ActivityLauncherSettings.class.getName(), editor.getComponent().getClassName());
        save(editor);
        // Saved within the limit: Aftype 0.
        assertEquals(Integer.valueOf(0), aftype(7));

        // Edited again while it now fills the free slot itself: the widget stays without a banner.
        save(new Intent(editor).putExtra("com.torlatra.awidget.appWidgetId", 7));
        // The second save passes the positive id, unlike the configure flow's -7, and the stored
        // Aftype still stays 0.
        assertEquals(Integer.valueOf(0), aftype(7));
        // No view under R.id.listview: a widget with Aftype 0 gets no banner.
        assertNull(popup(7).findViewById(R.id.listview));
    }
}
