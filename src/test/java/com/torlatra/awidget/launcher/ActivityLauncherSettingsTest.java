/*
 * Drives the launcher editor end to end under Robolectric. It seeds three installed apps, builds
 * the editor, and takes the selector intent that the editor starts for a result.
 * ActivityAppSelector is run with that same intent: the test checks its rows and recent markers,
 * ticks apps through a search and back, and confirms. The selector's result intent is then handed
 * to the editor, which saves. Finally the saved preferences of the widget are read back, and the
 * log tag is checked to be empty.
 */
package com.torlatra.awidget.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torlatra.awidget.Seeds;
import com.torlatra.awidget.PreferencesStore;
import com.torlatra.awidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Job 11: the launcher editor picks installed apps in ActivityAppSelector and saves them. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherSettingsTest {
    @Test
    public void pickedAppsAreSavedAsListApplications() throws Exception {
        Seeds.inlineTasks();
        // Only Mail gets 1 as the last argument and the others get 30; the marker checks below
        // expect Mail alone to be flagged as recently changed.
        Seeds.installApp("org.example.mail", "org.example.mail.Inbox", "Mail", 1);
        Seeds.installApp("org.example.maps", "org.example.maps.Map", "Maps", 30);
        Seeds.installApp("org.example.notes", "org.example.notes.Main", "Notes", 30);

        // The id is passed negated, yet the saved entries are read back under 31, so the editor is
        // expected to store them under the id without its sign.
        Intent start = new Intent().putExtra("com.torlatra.awidget.appWidgetId", -31);
        ActivityLauncherSettings settings = Robolectric.buildActivity(ActivityLauncherSettings.class, start).setup().get();
        // Setting up the editor must already have started the app picker for a result. Its intent
        // is reused both to build the selector and to route the answer back.
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(ActivityAppSelector.class.getName(), pick.intent.getComponent().getClassName());

        ActivityAppSelector selector = Robolectric.buildActivity(ActivityAppSelector.class, pick.intent).setup().get();
        // Idled before the list is read, so the count covers any work queued during setup.
        Seeds.idleAll();
        ListView list = (ListView) selector.findViewById(R.id.aas_listview);
        // the three seeded apps and this app's own launcher activity
        assertEquals(4, list.getCount());
        // the recent marker: only Mail's APK changed within the last three days
        View mailRow = row(list, "Mail");
        // Each row is built fresh by the adapter, so its icon visibility comes from the adapter's
        // data and not from a recycled view.
        View mapsRow = row(list, "Maps");
        assertEquals(View.VISIBLE, mailRow.findViewById(R.id.aas_line_second_icon).getVisibility());
        assertEquals(View.GONE, mapsRow.findViewById(R.id.aas_line_second_icon).getVisibility());

        // search "no" leaves Notes; tick it, clear the search, tick Mail, OK
        RoboMenuItem search = new RoboMenuItem(android.view.Menu.FIRST);
        // A RoboMenuItem has no action view of its own, so a plain EditText is attached before the
        // item is selected; typing into it must then filter the selector's list.
        EditText searchText = new EditText(selector);
        search.setActionView(searchText);
        selector.onOptionsItemSelected(search);
        // Only "Notes" holds these letters, and only with a capital N, so the single match shows
        // that the filter ignores case.
        searchText.setText("no");
        Seeds.idleAll();
        assertEquals(1, list.getAdapter().getCount());
        // The tick is made on a throwaway view, yet Notes is still in the saved list after the
        // search is cleared, so the selection must live in the adapter's data and not in row
        // views.
        row(list, "Notes").findViewById(R.id.aas_line_checkbox).performClick();
        searchText.setText("");
        Seeds.idleAll();
        // With the query empty again, the adapter lists all four rows, so Mail can be found.
        row(list, "Mail").findViewById(R.id.aas_line_checkbox).performClick();
        // Menu.FIRST + 1 is the selector's confirm item; it must leave RESULT_OK.
        selector.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST + 1));
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());

        // Delivers the selector's result intent to the editor as the answer to its pending pick,
        // the same path a real return takes.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        // Item id 1 is the editor's save item.
        settings.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        PreferencesStore prefs = new PreferencesStore(RuntimeEnvironment.getApplication());
        assertEquals("h", prefs.getEntryValue(settings, 31, "WidgetType"));
        String saved = prefs.getEntryValue(settings, 31, "ListApplications");
        // Entries take the form package:activity=label, one per line. Mail comes before Notes
        // although Notes was ticked first, so the saved order does not follow tick order. trim()
        // tolerates whitespace around the value, such as a trailing newline.
        assertEquals("org.example.mail:org.example.mail.Inbox=Mail\norg.example.notes:org.example.notes.Main=Notes", saved.trim());
        // No message may have been logged under this tag during the whole flow.
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }

    /**
     * Scans the adapter, so only rows that pass the current search are found. Each view comes from
     * getView with no recycled view, and a missing label fails the test with that label as the
     * message.
     */
    private static View row(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(((AppInfo) list.getAdapter().getItem(i)).getLabel())) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError(label);
    }
}
