/*
 * Tests the contact widget's editor, ActivityButtonSettings, together with its action picker,
 * ActivitySelectAction, on contacts that SeededContacts registers before each test. editor opens
 * the editor for a widget id, with or without a contact lookup Uri, and idles the main looper so
 * its loading finishes. storedItems reads the saved action list back. Results are passed along by
 * hand: the picker's result code and intent go into the editor through receiveResult. The second
 * test saves widget 6 itself and then reopens it after changing contact values.
 */
package com.torlatra.awidget.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.torlatra.awidget.R;
import com.torlatra.awidget.Seeds;
import com.torlatra.awidget.actions.ActionGroup;
import com.torlatra.awidget.actions.ActivitySelectAction;
import com.torlatra.awidget.actions.ContactMethod;
import com.torlatra.awidget.parts.EnterSocialAppUid;
import com.torlatra.awidget.parts.SeededContacts;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Job 9: the contact widget's editor and its action picker. */
@RunWith(RobolectricTestRunner.class)
public class ActivityButtonSettingsTest {
    /**
     * Registered anew for each test. The second test changes its values to make stored actions
     * stale.
     */
    private SeededContacts contacts;

    @Before
    public void seed() {
        contacts = SeededContacts.register();
    }

    /**
     * A negative id opens the editor as for a new widget, which is saved under the positive id (-5
     * is stored as 5).
     */
    private static ActivityButtonSettings editor(int widgetId, boolean withContact) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityButtonSettings.class)
                .putExtra("com.torlatra.awidget.appWidgetId", widgetId);
        if (withContact) intent.putExtra("com.torlatra.awidget.contactUri", ContactsContract.Contacts.getLookupUri(1, "la"));
        ActivityButtonSettings a = Robolectric.buildActivity(ActivityButtonSettings.class, intent).setup().get();
        // Idles the main looper so posted work finishes before the editor is returned. This
        // includes the stale-value dialogs that the second test reads.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Returns "" when the widget has no saved list.
     */
    private static String storedItems(int widgetId) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TorlaTraAnimatedWidgetPreferences", Context.MODE_PRIVATE)
                .getString("WidgetContact" + widgetId + "_ItemsList", "");
    }

    /** Taps a row in the picker's group of the given kind. */
    private static void tap(ActivitySelectAction picker, ContactMethod method, int child) {
        // Looks for the group whose ActionGroup category equals the given method and clicks its
        // child by index within that group. If no group matches, it throws, so a missing group
        // fails the test rather than passing silently.
        ExpandableListView list = (ExpandableListView) picker.findViewById(android.R.id.list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (((ActionGroup) adapter.getGroup(g)).getCategory() == method) {
                // getChildView builds a new row view, and performClick runs that row's click
                // listener.
                adapter.getChildView(g, child, false, null, list).performClick();
                return;
            }
        }
        throw new AssertionError(method);
    }

    @Test
    public void newContactWidgetGetsPickedActions() {
        ActivityButtonSettings a = editor(-5, true);
        // The add menu item opens the action picker with the actions in use.
        shadowOf(a).clickMenuItem(2);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ActivitySelectAction.class.getName(), started.intent.getComponent().getClassName());
        // The in_use extra lists the values the widget already uses: both phone numbers and the
        // email.
        String inUse = started.intent.getStringExtra("in_use");
        assertTrue(inUse, inUse.contains("+111") && inUse.contains("+112") && inUse.contains("anna@x.org"));
        // The contact's URL, matched with its closing quote, is not yet in use, so the picker can
        // still offer it.
        assertFalse(inUse, inUse.contains("anna.org\""));

        ActivitySelectAction picker = Robolectric.buildActivity(ActivitySelectAction.class, started.intent).setup().get();
        // Picks the first URL action.
        tap(picker, ContactMethod.URL, 0);
        // The social profile item opens the profile entry; its answer adds a profile action.
        tap(picker, ContactMethod.OTHERS, 1);
        ShadowActivity.IntentForResult social = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(EnterSocialAppUid.class.getName(), social.intent.getComponent().getClassName());
        shadowOf(picker).receiveResult(social.intent, Activity.RESULT_OK, new Intent().putExtra("com.torlatra.aw.fb.result", "4242"));
        // Menu item 1 finishes the picker, and its result is forwarded to the editor by hand.
        shadowOf(picker).clickMenuItem(1);
        shadowOf(a).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // OK saves the list; it must hold the numbers, the picked URL and the profile id 4242.
        shadowOf(a).clickMenuItem(1);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(5, shadowOf(a).getResultIntent().getIntExtra("appWidgetId", 0));
        String stored = storedItems(5);
        assertTrue(stored, stored.contains("+111") && stored.contains("anna.org") && stored.contains("4242"));
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }

    @Test
    public void staleActionValuesAreReplacedOrRemoved() {
        // Creates and saves widget 6 from the contact, so its list holds +111 and the old email.
        shadowOf(editor(-6, true)).clickMenuItem(1);
        // The contact's mobile number and email were edited since the widget was saved.
        contacts.setValue(11, "+119");
        contacts.setValue(13, "anna@y.org");
        // Reopens widget 6 by its positive id without a contact. The editor compares the stored
        // values with the contact's current values and shows one dialog per stale value.
        ActivityButtonSettings b = editor(6, false);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // One dialog per stale value, in list order: "+111" (call and SMS share it), the email.
        assertEquals(2, shown.size());
        Dialog phone = shown.get(0), email = shown.get(1);
        ListView options = (ListView) phone.findViewById(R.id.unidialog_listview);
        assertEquals(3, options.getCount()); // remove, change to +119, change to +112
        // Row 1 replaces +111 with +119.
        Seeds.clickRow(options, 1, false);
        // Row 0 removes the email action.
        Seeds.clickRow((ListView) email.findViewById(R.id.unidialog_listview), 0, false);
        shadowOf(b).clickMenuItem(1);
        String stored = storedItems(6);
        // The -1 limit keeps trailing empty pieces, so pieces minus one counts every occurrence,
        // even one at the end: "a+119b+119" gives 3 pieces, which is 2. Two are expected because
        // the call and SMS actions both held +111.
        assertEquals(stored, 2, stored.split("\\+119", -1).length - 1);
        assertFalse(stored, stored.contains("+111") || stored.contains("anna@"));
        assertTrue(stored, stored.contains("+112"));
    }
}
