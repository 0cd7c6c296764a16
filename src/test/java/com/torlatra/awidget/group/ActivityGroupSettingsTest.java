/*
 * Walks a group widget through creation and member editing. The settings activity, started with id
 * -42, opens ActivitySelectContacts in multi-select mode. That activity answers with
 * contactId:lookupKey lines and a group name, and saving stores type g and one Items line per
 * member under widget 42. A second settings activity, started with a sub-widget id, forwards a
 * member's XML to ActivityButtonSettings. The renamed XML that comes back is stored under
 * ItemXml101 before the activity finishes. Last, the group's pop-up is opened and a tap on the
 * member runs his call action.
 */
package com.torlatra.awidget.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.torlatra.awidget.ActivityMain;
import com.torlatra.awidget.ActivityMainTest;
import com.torlatra.awidget.Seeds;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.WidgetFactory;
import com.torlatra.awidget.PreferencesStore;
import com.torlatra.awidget.R;
import com.torlatra.awidget.parts.ActivitySelectContacts;
import com.torlatra.awidget.parts.SeededContacts;
import com.torlatra.awidget.shortcut.ActivityButtonSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Job 10: members from the contact selector, one member's own editor, saving. */
@RunWith(RobolectricTestRunner.class)
public class ActivityGroupSettingsTest {
    @Test
    public void membersPickedEditedAndSaved() {
        Seeds.inlineTasks();
        SeededContacts.register();
        Intent start = new Intent().putExtra("com.torlatra.awidget.appWidgetId", -42);
        ActivityGroupSettings group = Robolectric.buildActivity(ActivityGroupSettings.class, start).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(group).getNextStartedActivityForResult();
        assertEquals(ActivitySelectContacts.class.getName(), pick.intent.getComponent().getClassName());
        // The mode is passed as the string "1", not as a number.
        assertEquals("1", pick.intent.getStringExtra("SELECT_MULTI_CONTACT_MODE"));

        // what ActivitySelectContacts returns in multi mode: "contactId:lookupKey" lines and the group
        Intent picked = new Intent().putExtra("listSelectedItems", "1:la\n2:lb\n")
                .putExtra("com.torlatra.awidget.utils.ActivitySelectContacts.GroupName", "Friends");
        shadowOf(group).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // The result handling and any queued work must finish before the list is counted.
        Seeds.idleAll();
        ListView list = (ListView) group.findViewById(R.id.hs_listview);
        // Footer rows are subtracted so that only the two picked members count.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());

        // Menu item 1 saves the group.
        group.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals(Activity.RESULT_OK, shadowOf(group).getResultCode());
        PreferencesStore prefs = new PreferencesStore(group);
        // Values are stored under 42, the positive form of the -42 start id.
        assertEquals("g", prefs.getEntryValue(group, 42, "WidgetType"));
        // Items holds one line per member; trim drops the trailing newline before the split.
        assertEquals(2, prefs.getEntryValue(group, 42, "Items").trim().split("\n").length);
        // The group name returned by the selector becomes the widget's title.
        assertEquals("Friends", WidgetFactory.createWidget(Kernel.getInstance(group), 42).getDisplayTitle(group));

        // the pop-up opens Bert's own editor (ActivityMain.openGroupSettings); it hands his XML back renamed
        Intent sub = new Intent().putExtra("com.torlatra.awidget.appWidgetId", 42)
                .putExtra("com.torlatra.awidget.appSubWidgetId", "101");
        group = Robolectric.buildActivity(ActivityGroupSettings.class, sub).setup().get();
        ShadowActivity.IntentForResult edit = shadowOf(group).getNextStartedActivityForResult();
        assertEquals(ActivityButtonSettings.class.getName(), edit.intent.getComponent().getClassName());
        // The forwarded XML holds the member's lookup key lb and a default shortcut.
        assertTrue(edit.intent.getStringExtra("SubWidgetXML").contains(">lb<"));
        assertTrue(edit.intent.getStringExtra("SubWidgetXML").contains("DefaultShortcutId"));
        ActivityButtonSettings member = Robolectric.buildActivity(ActivityButtonSettings.class, edit.intent).setup().get();
        ((EditText) member.findViewById(R.id.hs_ed_name)).setText("Bertie");
        member.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals(Activity.RESULT_OK, shadowOf(member).getResultCode());
        // The member editor's result intent goes back to the group activity, which stores it and
        // finishes.
        shadowOf(group).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(member).getResultIntent());
        assertTrue(group.isFinishing());
        String bertXml = prefs.getEntryValue(group, 42, "ItemXml101");
        assertTrue(bertXml, bertXml.contains(">lb<") && bertXml.contains("Bertie"));
        // his call action, made from the contact when he was picked, is still there
        assertTrue(bertXml, bertXml.contains("+221"));
        // and stays his default: a tap on him in the group's pop-up calls him
        assertTrue(bertXml, bertXml.contains("DefaultShortcutId"));
        ActivityMain popup = ActivityMainTest.open(42);
        // Clears the starts made while the pop-up opened, so the next one read is the tap's.
        shadowOf(popup).clearNextStartedActivities();
        ActivityMainTest.tapItem(popup, 1);
        // The plus sign is URI-encoded as %2B in the tel: address.
        assertEquals("tel:%2B221", shadowOf(popup).getNextStartedActivity().getDataString());
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }
}
