/*
 * Tests ActivitySelectContacts against the SeededContacts provider, which holds three contacts,
 * two accounts and merged groups. Each test builds the activity, with or without the multi-mode
 * extra, and idles the main looper so the list reflects the current filters before rows are
 * counted. Contact rows are found by title and ticked through their checkbox; dialog rows are
 * picked by clicking the whole row. The group filter lands in the default shared preferences, and
 * the last test checks that a fresh activity reads back both the stored group and account choices.
 */
package com.torlatra.awidget.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.torlatra.awidget.R;
import com.torlatra.awidget.Seeds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Job 18: the contact selector, single and multi mode, search, group and account filters. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySelectContactsTest {
    @Before
    public void seed() {
        // The provider is registered before any activity is built, so the activity's first
        // contacts query already reaches the seeded rows.
        SeededContacts.register();
        Seeds.inlineTasks();
    }

    private static ActivitySelectContacts start(String mode) {
        Intent intent = new Intent();
        // A null mode leaves the extra out, which is single mode; the tests pass "1" for multi
        // mode.
        if (mode != null) intent.putExtra("SELECT_MULTI_CONTACT_MODE", mode);
        ActivitySelectContacts a = Robolectric.buildActivity(ActivitySelectContacts.class, intent).setup().get();
        // Idled so that anything posted during setup has run before the caller counts rows.
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.cs_listview);
    }

    /** The row of a list (contacts or a dialog's) whose title is the given text. */
    private static View row(ListView list, int textId, String text) {
        // Builds each row anew through the adapter and compares the view with textId to the exact
        // text. textId must name a TextView in every row, and a missing text fails with that text
        // as the message.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(textId)).getText().toString().equals(text)) return row;
        }
        throw new AssertionError(text);
    }

    private static void toggle(ActivitySelectContacts a, String name) {
        // Ticks through the row's checkbox view; a click on the whole row is used only for dialog
        // rows, in pick.
        row(list(a), R.id.css_line_textview, name).findViewById(R.id.css_checkbox).performClick();
    }

    private static void pick(ListView dialogList, String text) {
        // Idled after the click, so the contact list already reflects the picked filter at the
        // next check.
        row(dialogList, R.id.unidialog_text, text).performClick();
        idle();
    }

    @Test
    public void singleModeReturnsTappedContact() {
        ActivitySelectContacts a = start(null);
        // The stored group filter defaults to "My Contacts" (groups 101 and 103): Bert is hidden.
        assertEquals(2, list(a).getCount());
        // The stored group titles carry a "System Group: " prefix that the header's text1 does not
        // show.
        assertEquals("My Contacts", ((TextView) a.findViewById(android.R.id.text1)).getText().toString());
        // With Bert hidden, Anna is at position 0 and Carl at 1, so position 1 picks Carl. His id
        // 3 and lookup key lc form the returned lookup URI.
        list(a).performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(ContactsContract.Contacts.getLookupUri(3, "lc"), shadowOf(a).getResultIntent().getData());
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }

    @Test
    public void multiModeReturnsSelectionInOrder() {
        ActivitySelectContacts a = start("1");
        toggle(a, "Carl Dahl");
        toggle(a, "Anna Berg");
        // The title ends with ticked rows over shown rows: two of two.
        assertTrue(a.getTitle().toString().endsWith("2/2"));
        // Item 8 confirms the multi selection.
        shadowOf(a).clickMenuItem(8);
        Intent result = shadowOf(a).getResultIntent();
        // Each pick is written as id:lookup plus a newline, in tick order: Carl was ticked before
        // Anna.
        assertEquals("3:lc\n1:la\n", result.getStringExtra("listSelectedItems"));
        // The result also carries the name of the active group.
        assertEquals("My Contacts", result.getStringExtra("com.torlatra.awidget.utils.ActivitySelectContacts.GroupName"));

        ActivitySelectContacts b = start("1");
        shadowOf(b).clickMenuItem(8);
        assertFalse(b.isFinishing()); // nothing selected yet
        // Item 6 ticks every shown row, Anna and Carl. Unticking Anna then leaves Carl alone, so
        // the result is 3:lc.
        shadowOf(b).clickMenuItem(6);
        toggle(b, "Anna Berg");
        shadowOf(b).clickMenuItem(8);
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertEquals("3:lc\n", shadowOf(b).getResultIntent().getStringExtra("listSelectedItems"));
    }

    @Test
    public void searchGroupAndAccountFiltersCombine() {
        ActivitySelectContacts a = start(null);
        // A PopupMenu supplies a real Menu, so onCreateOptionsMenu can add its items; item 9 then
        // carries the search field as its action view.
        Menu menu = new PopupMenu(a, list(a)).getMenu();
        a.onCreateOptionsMenu(menu);
        a.onOptionsItemSelected(menu.findItem(9));
        EditText search = (EditText) menu.findItem(9).getActionView();
        // An upper-case query for "Bert Cole": the match that shows up once the group filter is
        // cleared proves that search ignores case.
        search.setText("BERT");
        idle();
        assertEquals(0, list(a).getCount()); // Bert is outside "My Contacts"
        // Tapping the group header clears the group filter, which is stored as an empty string, as
        // checked below.
        a.findViewById(R.id.layout1).performClick(); // clears the group filter
        idle();
        assertEquals(1, list(a).getCount());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(a).getString("APP_ContactSelectorFilterGroup", null));
        search.setText("");
        idle();
        // With no search and no group filter, all three contacts show.
        assertEquals(3, list(a).getCount());

        // Account filter: untick b@work in the picker (all accounts start ticked).
        shadowOf(a).clickMenuItem(4);
        // Item 4, clicked just above, opens the account picker as a dialog; its OK button applies
        // the ticks.
        Dialog accounts = ShadowDialog.getLatestDialog();
        ListView accountList = Seeds.dialogList();
        // Unticks only b@work, the account of Bert's raw contact.
        row(accountList, R.id.unidialog_text, "b@work").findViewById(R.id.unidialog_checkbox).performClick();
        accounts.findViewById(R.id.unidialog_button_ok).performClick();
        idle();
        // Anna and Carl remain, both in a@home, and the header's text2 names the one account left.
        assertEquals(2, list(a).getCount());
        assertEquals("a@home", ((TextView) a.findViewById(android.R.id.text2)).getText().toString());

        // Group "Friends" holds only Bert, who is in the other account: nothing passes both.
        shadowOf(a).clickMenuItem(5);
        ListView groups = Seeds.dialogList();
        assertEquals(3, groups.getCount()); // all groups, Friends, My Contacts (merged; "Old" deleted)
        pick(groups, "Friends");
        assertEquals(0, list(a).getCount());
        shadowOf(a).clickMenuItem(5);
        // Choosing the all-groups label drops the group filter while the account filter stays, so
        // Anna and Carl come back.
        pick(Seeds.dialogList(), a.getString(R.string.label_all_groups));
        assertEquals(2, list(a).getCount());

        // A new selector reads the stored filters: all groups, account a@home.
        ActivitySelectContacts b = start(null);
        // The new activity shows the same two rows, so both the all-groups choice and the a@home
        // account were stored.
        assertEquals(2, list(b).getCount());
        // layout1, the group header tapped earlier, is hidden while no group filter is set.
        assertEquals(View.GONE, b.findViewById(R.id.layout1).getVisibility());
        // Ticking every account stores no filter at all.
        ContactSelectorFilters.saveAccountFilter(b, ContactsHelper.listAccountNames(b));
        // Saving the full account list is stored as no filter at all, so getAccountFilters gives
        // null rather than every name.
        assertNull(ContactSelectorFilters.getAccountFilters(b));
    }
}
