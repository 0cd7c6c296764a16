/*
 * Runs WidgetFactory.performAction on items of contact, bookmark, group and launcher widgets built
 * through Seeds, and checks which activity each one starts by reading the next started intent from
 * the Robolectric shadow of the context passed in. Most calls use the shared Kernel, so its
 * started-activity queue is drained one intent at a time through next(). The launcher and pop-up
 * cases pass an activity instead and read that activity's own queue. Each test ends by checking
 * that nothing was logged under the app's tag.
 */
package com.torlatra.awidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.bm.BookmarkWidget;
import com.torlatra.awidget.group.GroupStore;
import com.torlatra.awidget.launcher.LauncherPart;
import com.torlatra.awidget.parts.SeededContacts;
import com.torlatra.awidget.shortcut.ButtonItem;
import com.torlatra.awidget.shortcut.ContactShortcut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/** Job 20: WidgetFactory.performAction runs each kind of item. */
@RunWith(RobolectricTestRunner.class)
public class PerformActionTest {
    /**
     * The Robolectric application of this test run, used as the context whose started activities
     * next() reads.
     */
    private final Kernel kernel = Seeds.kernel();

    /**
     * Removes and returns the oldest activity start still queued on the kernel, or null once none
     * is left, so every call consumes exactly one start.
     */
    private Intent next() {
        return shadowOf(kernel).getNextStartedActivity();
    }

    @Test
    public void contactBookmarkAndGroupItemsRun() {
        // No contact row is used, so each action carries its own data; the call action becomes the
        // default because actions.length is above zero.
        ContactShortcut contact = Seeds.contactWidget(Seeds.newWidgetId(), false,
                Seeds.action(ActionType.ACTION_PHONE_CALL, "5550100"), Seeds.action(ActionType.ACTION_SMS, "5550111"),
                Seeds.action(ActionType.ACTION_EDIT_CONTACT, null));
        ArrayList<LauncherItem> items = contact.loadItems(kernel);
        // Compared with startsWith, so anything after each prefix is not checked.
        String[] expected = { "tel:5550100", "smsto:5550111", "content://com.android.contacts/contacts" };
        Intent started = null;
        for (int i = 0; i < expected.length; i++) {
            // Item i is matched to expected[i], so the loop relies on loadItems returning the
            // items in the order the actions were given.
            assertTrue(WidgetFactory.performAction(kernel, items.get(i), contact, true, false));
            started = next();
            assertTrue(started.getDataString().startsWith(expected[i]));
        }
        // started still holds the intent from the last round of the loop, the edit-contact one.
        assertEquals(Intent.ACTION_VIEW, started.getAction()); // the contact opens

        BookmarkWidget bookmarks = Seeds.bookmarkWidget(Seeds.newWidgetId(), "http://a.example/", "http://b.example/");
        // Item 1 is the second of the two URLs, so the data check proves the tapped bookmark is
        // the one opened, not the first.
        WidgetFactory.performAction(kernel, bookmarks.loadItems(kernel).get(1), bookmarks, true, false);
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://b.example/", view.getDataString());

        // A group member runs its own default shortcut.
        GroupStore group = Seeds.groupWidget(Seeds.newWidgetId(),
                new ButtonItem[] { Seeds.action(ActionType.ACTION_SMS, "5550122") });
        // groupWidget gives only member 0 a default, and that default is its single SMS action.
        assertTrue(WidgetFactory.performAction(kernel, group.loadItems(kernel).get(0), group, false, false));
        assertEquals("smsto:5550122", next().getDataString());

        // MORE outside the pop-up only counts as handled.
        assertTrue(WidgetFactory.performAction(kernel, new LauncherItem(ActionType.ACTION_MORE, null, null), group, false, false));
        // Nothing was started, so returning true is the only effect MORE has here.
        assertNull(next());
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }

    @Test
    public void launcherStartsInstalledAppAndWarnsOfUninstalledOne() {
        // Only this component is installed; the second launcher key names a package that never is.
        Seeds.installApp("com.example.mail", "com.example.mail.Inbox", "Mail", 30);
        int id = Seeds.newWidgetId();
        LauncherPart launcher = Seeds.launcherWidget(id, "com.example.mail:com.example.mail.Inbox", "com.example.gone:com.example.gone.Main");
        // The launcher items load against an activity for this widget id, because the warning
        // below is a dialog and needs an activity window.
        ActivityMain main = ActivityMainTest.open(id);
        ArrayList<LauncherItem> items = launcher.loadItems(main);

        WidgetFactory.performAction(main, items.get(0), launcher, true, false);
        Intent launch = shadowOf(main).getNextStartedActivity();
        assertEquals("com.example.mail.Inbox", launch.getComponent().getClassName());

        WidgetFactory.performAction(main, items.get(1), launcher, true, false);
        // The uninstalled entry starts nothing and shows a dialog instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // "Yes" opens the launcher widget's editor to fix the list.
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click queued on the main looper before the started intent is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(com.torlatra.awidget.launcher.ActivityLauncherSettings.class.getName(), editor.getComponent().getClassName());
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }

    /**
     * Flattens an intent into "action target [package]": a chooser is unwrapped to its inner
     * intent, the EXTRA_EMAIL recipients replace the data string when present, and the component's
     * package is appended only when one is set.
     */
    private static String describe(Intent i) {
        if (Intent.ACTION_CHOOSER.equals(i.getAction())) i = i.getParcelableExtra(Intent.EXTRA_INTENT);
        String[] to = i.getStringArrayExtra(Intent.EXTRA_EMAIL);
        return i.getAction() + " " + (to != null ? String.join(",", to) : i.getDataString())
                + (i.getComponent() != null ? " " + i.getComponent().getPackageName() : "");
    }

    /** The actions on the contact's own data, as the editor builds them (entry id, value, kind). */
    @Test
    public void contactDataActionsStartTheirIntents() {
        // Adds data row 17 to contact 1 with the IM type and a last field of 3, which the
        // ACTION_IM_CALL button below refers to by entry id 17 and kind 3.
        SeededContacts.register().data.add(new Object[]{17, 1, android.provider.ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, "anna_sk", null, 3});
        int id = Seeds.newWidgetId();
        ContactShortcut anna = new ContactShortcut(id, kernel, new WidgetPreferences(kernel, id), 1, "la");
        // Columns: action type, data entry id, value, kind, and the describe() text the started
        // intent must produce.
        Object[][] table = {
                { ActionType.ACTION_EMAIL, 13, "anna@x.org", 1, "android.intent.action.SEND anna@x.org" },
                { ActionType.ACTION_IM, 14, "anna_im", 5, "android.intent.action.SENDTO imto://gtalk/anna_im" },
                { ActionType.ACTION_WEBSITE, 15, "http://anna.org", 0, "android.intent.action.VIEW http://anna.org" },
                { ActionType.ACTION_POST_ADDRESS, 16, "1 Main St", 0, "android.intent.action.VIEW geo:0,0?q=1%20Main%20St" },
                { ActionType.ACTION_CALL_SKYPE_OUT, 11, "+111", 2, "android.intent.action.CALL_PRIVILEGED tel:%2B111 com.skype.raider" },
                { ActionType.ACTION_CALL_VIBER, 11, "+111", 2, "android.intent.action.VIEW tel:%2B111 com.viber.voip" },
                { ActionType.ACTION_VIDEO_CALL, 11, "+111", 2, "com.android.phone.videocall tel:%2B111" },
                // Without the Facebook app the profile opens as a web page; the messenger has no fallback.
                { ActionType.ACTION_SOCIAL_NETWORK, 0, "4242", 0, "android.intent.action.VIEW http://www.facebook.com/4242" },
                { ActionType.ACTION_FACEBOOK_IM, 0, "4242", 0, "android.intent.action.VIEW fb://messaging/4242" },
        };
        for (Object[] row : table) {
            ButtonItem button = new ButtonItem(kernel, (ActionType) row[0], (Integer) row[1], (String) row[2], (Integer) row[3], 0, 0, null);
            assertTrue(WidgetFactory.performAction(kernel, new LauncherItem(button), anna, true, false));
            Intent started = next();
            // The action type is the assertion message, so a row that started nothing can be told
            // apart.
            assertNotNull(row[0].toString(), started);
            assertEquals(row[4], describe(started));
        }
        // An IM call of a Skype entry (kind 3), run from the pop-up, addresses the call, not the chat.
        ButtonItem skype = new ButtonItem(kernel, ActionType.ACTION_IM_CALL, 17, "anna_sk", 3, 0, 0, null);
        // A plain activity serves as the pop-up context; what it starts lands on its own shadow,
        // not the kernel's.
        android.app.Activity popup = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        assertTrue(WidgetFactory.performAction(popup, new LauncherItem(skype), anna, true, false));
        assertEquals("android.intent.action.SENDTO imto://skype/anna_sk%3Fcall", describe(shadowOf(popup).getNextStartedActivity()));
        // Once this package is installed, the same social-network action opens the app's profile
        // scheme instead of the web page.
        Seeds.installApp("com.facebook.katana", "com.facebook.katana.LoginActivity", "Facebook", 30);
        ButtonItem profile = new ButtonItem(kernel, ActionType.ACTION_SOCIAL_NETWORK, 0, "4242", 0, 0, 0, null);
        WidgetFactory.performAction(kernel, new LauncherItem(profile), anna, true, false);
        assertEquals("android.intent.action.VIEW fb://profile/4242", describe(next()));
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }
}
