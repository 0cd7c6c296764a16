/*
 * Lets the user pick one or several contacts, filtered by group and account, and returns them to
 * the caller. onCreate restores the stored group and account filters, reads the selection mode
 * from the intent, and connects the repository, the search and the list adapter through listener
 * objects. Later filter changes go through applySelection or applyAccounts, which store the filter
 * and rerun the search. Menu items open pickers, select or clear all, search, or confirm; the
 * result intent carries the selected contacts in selection order plus the current group name.
 * Filters and the search query survive recreation through the saved instance state.
 */
package com.torlatra.awidget.parts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.analytics.AnalyticsEvent;
import com.torlatra.awidget.utils.MenuUtils;
import com.torlatra.awidget.utils.SearchableArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ActivitySelectContacts extends Activity {
    /**
     * Starts true; only an intent extra equal to "1" switches the screen to multi-select.
     */
    private boolean singleSelect = true;
    private ContactRepository contactLoader;
    /**
     * Each row holds a menu id, an icon, a label and a last column that MenuUtils.addMenuItems
     * reads together with singleSelect; ids 4 to 7 are handled by the matching cases in
     * onOptionsItemSelected.
     */
    private static int[][] filterItems = new int[][]{
            {4, R.drawable.filter, R.string.contacts_selector_filter_account, 0},
            {5, R.drawable.a6_social_group, R.string.contacts_selector_filter_group, 0},
            {6, R.drawable.a5_content_select_all, android.R.string.selectAll, 1},
            {7, R.drawable.a5_content_select_all, R.string.label_deselect_all, 1},
    };

    ContactSearch groupLoader;

    ContactListAdapter contactAdapter;
    final BitmapCache lruCache = new BitmapCache(50);
    ContactsFilter contactsFilter;


    private void logSelectorMode() {
        Analytics.send(AnalyticsEvent.EVENT_ALT_CONTACT_SELECTOR, singleSelect ? "single" : "multi");
    }


    /**
     * The title is the mode's label, then two spaces, then selected/all; for example 3 selected
     * out of 120 gives the suffix "  3/120".
     */
    public void updateTitle(int allContacts, int selectedContacts) {
        int contactsTextRes = singleSelect ? R.string.activity_select_contact : R.string.activity_select_contacts;
        String title = getResources().getString(contactsTextRes)
                + "  " + String.valueOf(selectedContacts) + "/" + String.valueOf(allContacts);
        this.setTitle(title);
    }


    /**
     * A null group is ignored. A group without contact ids clears the group filter instead of
     * filtering down to nothing, but its title is still persisted. The search is then rerun so the
     * list reflects the change.
     */
    public void applySelection(ContactGroup curGroup) {
        if (curGroup != null) {
            if (curGroup.contactIds.length == 0) {
                contactsFilter.setGroupFilter(null, null);
            } else {
                contactsFilter.setGroupFilter(curGroup.title, curGroup.contactIds);
            }

            ContactSelectorFilters.setGroupFilter(this, curGroup.title);
            groupLoader.reapplyFilter();
        }
    }

    /**
     * The header is hidden only when neither a group nor account filters are set. Otherwise each
     * row is shown or hidden by its own text, and newline-separated accounts are joined with
     * commas, so "a\nb" shows as "a, b".
     */
    public void updateHeader(String curGroup, String accountFilters) {
        LinearLayout headerLayout = (LinearLayout) findViewById(R.id.cs_header1);

        if (accountFilters == null && curGroup == null) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);

            RelativeLayout l1 = (RelativeLayout) findViewById(R.id.layout1);
            RelativeLayout l2 = (RelativeLayout) findViewById(R.id.layout2);
            TextView tv1 = (TextView) findViewById(android.R.id.text1);
            TextView tv2 = (TextView) findViewById(android.R.id.text2);
            bindRow(l1, tv1, curGroup, true);
            bindRow(l2, tv2, accountFilters == null ? null : accountFilters.replace("\n", ", "), false);
        }
    }


    private void bindRow(RelativeLayout layout, TextView label, String text, boolean isGroup) {
        if (text == null) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            // Besides the text, the Boolean tag is the only per-row value attached here: true
            // marks the group row and false the account row.
            layout.setTag(Boolean.valueOf(isGroup));
            label.setText(text);
            layout.setOnClickListener(new SelectButtonListener(this));
        }
    }


    /**
     * The caller receives the selection under "listSelectedItems" and the group filter under the
     * group-name key; the result code follows isResultOk.
     */
    private void finishWithResult(boolean isResultOk) {
        Intent intent = new Intent();

        intent.putExtra("listSelectedItems", buildSelectedItems());
        intent.putExtra("com.torlatra.awidget.utils.ActivitySelectContacts.GroupName", getGroupName());
        setResult(isResultOk ? RESULT_OK : RESULT_CANCELED, intent);
        this.finish();
    }


    /**
     * Emits each selected contact as "contactId:lookupKey" plus a newline, ordered by the Integer
     * the adapter's map stores for it. The values are sorted, then for each one the matching
     * entries are appended, so {A→2, B→0} yields B's line before A's. A null lookup key becomes an
     * empty string, and an empty selection yields an empty string.
     */
    private String buildSelectedItems() {
        HashMap<ContactEntry, Integer> items = contactAdapter.getSelected();
        int count = items.size();
        int[] orders = new int[count];

        int i = 0;
        for (Map.Entry<ContactEntry, Integer> entry : items.entrySet()) {
            orders[i] = entry.getValue();
            ++i;
        }

        Arrays.sort(orders);
        final StringBuilder sb = new StringBuilder();
        for (int n = 0; n < count; ++n) {
            for (Map.Entry<ContactEntry, Integer> entry : items.entrySet()) {
                if (entry.getValue().intValue() == orders[n]) {
                    ContactEntry entry2 = entry.getKey();

                    if (entry2 != null) {
                        sb.append(entry2.contactId + ":" + (entry2.lookupKey == null ? "" : entry2.lookupKey) + "\n");
                    }
                }
            }
        }

        return sb.toString();
    }


    private String getGroupName() {
        return contactsFilter.getGroupFilter();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that it applies to the views created
        // afterwards.
        setTheme(Kernel.getAppTheme());
        super.onCreate(savedInstanceState);

        Analytics.start(this);

        contactLoader = new ContactRepository(this, 100);

        setContentView(R.layout.contact_selector);

        String curGroup = ContactSelectorFilters.getGroupFilter(this);
        if (curGroup == null) {
            // With no saved group, the filter defaults to the "My Contacts" group title.
            curGroup = "My Contacts";
        }

        HashSet<String> accountFilter = ContactSelectorFilters.getAccountFilters(this);
        // Stays null when no account filters are saved; otherwise it holds a copy of the saved set
        // as a list.
        ArrayList<String> list = null;
        if (accountFilter != null) {
            list = new ArrayList<String>(accountFilter.size());
            for (String aAccountFilter : accountFilter) {
                list.add(aAccountFilter);
            }
        }

        contactsFilter = new ContactsFilter(this, curGroup, list);

        Bundle args = getIntent().getExtras();
        if (args != null) {
            Object modeObj = args.get("SELECT_MULTI_CONTACT_MODE");
            if (modeObj != null) {
                // Only the string "1" selects multi mode. Any other value keeps single select, and
                // a missing extra leaves the default.
                singleSelect = !modeObj.toString().equals("1");
            }
        }

        logSelectorMode();

        groupLoader = new ContactSearch(this, contactLoader);

        final ListView listView = (ListView) findViewById(R.id.cs_listview);

        this.contactAdapter = new ContactListAdapter(this, singleSelect);
        listView.setAdapter(this.contactAdapter);
        listView.setItemsCanFocus(false);

        // Tapping a row picks a contact only in single mode; multi mode confirms through the OK
        // menu item instead.
        if (singleSelect) {
            listView.setOnItemClickListener(new ContactPickListener(this));
        }

        // The repository reports to a selection listener and the search reports to a contacts
        // listener; both listeners receive this activity.
        final SelectionChangeListener selectionListener = new SelectionChangeListener(this);
        this.contactLoader.setListener(selectionListener);


        final ContactsChangeListener contactsListener = new ContactsChangeListener(this);
        this.groupLoader.setCallback(contactsListener);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result;
        if (menu != null) {
            // The OK item, id 8, is added only in multi mode and always shown in the action bar.
            if (!singleSelect) {
                MenuItem okItem = menu.add(Menu.NONE, 8, Menu.NONE, android.R.string.ok);
                okItem.setIcon(R.drawable.a1_navigation_accept);
                okItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            MenuItem searchMenu = menu.add(Menu.NONE, 9, Menu.NONE, android.R.string.search_go);
            searchMenu.setIcon(R.drawable.a2_action_search);
            // The search item collapses into an action view inflated from layout_search, which
            // onOptionsItemSelected casts to EditText.
            searchMenu.setActionView(R.layout.layout_search);
            searchMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

            Kernel kernel = Kernel.getInstance(this);
            result = MenuUtils.addMenuItems(kernel, menu, filterItems, singleSelect);
        } else {
            result = super.onCreateOptionsMenu(menu);
        }

        return result;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            try {
                switch (item.getItemId()) {
                    // Installs this activity's search watcher on the action view, focuses it and
                    // asks for the soft keyboard.
                    case 9:
                        EditText editTextSearch = (EditText) item.getActionView();
                        SearchableArrayAdapter.replaceSearchWatcher(editTextSearch, new SearchTextWatcher(this));
                        editTextSearch.requestFocus();
                        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        break;
                    case 8:
                        // Confirming with nothing selected does nothing, so the screen stays open.
                        if (contactAdapter.getSelected().size() != 0) {
                            finishWithResult(true);
                        }
                        break;
                    case 5:
                        ContactSelectorFilters.showGroupPicker(this);
                        break;
                    case 7:
                        contactAdapter.clearSelection();
                        break;
                    case 4:
                        HashSet<String> set = ContactSelectorFilters.getAccountFilters(this);
                        ContactSelectorFilters.showAccountPicker(this, set);
                        break;
                    case 6:
                        contactAdapter.selectAll();
                        break;
                }
            } catch (Exception e) {
                // An exception from any handler is reported here and swallowed; the call then
                // falls through to the superclass.
                Kernel.reportException(e, 42);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the in-memory filter, persists the accounts so that onCreate reads them on the next
     * launch, and reruns the search.
     */
    public void applyAccounts(List<String> accounts) {
        contactsFilter.setAccountFilter(accounts);
        ContactSelectorFilters.saveAccountFilter(this, accounts);
        groupLoader.reapplyFilter();
    }


    @Override
    public void onRestoreInstanceState(Bundle state) {
        if (state != null) {
            try {
                super.onRestoreInstanceState(state);

                // Rebuilds the filter from the three keys written in onSaveInstanceState,
                // replacing the filter that onCreate built from the stored preferences.
                contactsFilter = new ContactsFilter(
                        this,
                        (String) state.getSerializable("group_name"),
                        (HashSet<Integer>) state.getSerializable("groups_filter"),
                        (HashSet<Integer>) state.getSerializable("accounts_filter")
                );

                final String query = state.getString("main");
                // A saved query is reapplied only when it is non-empty.
                if (query != null && query.length() != 0) {
                    groupLoader.applyQuery(query);
                }
            } catch (Exception e) {
                Kernel.reportException(e, 78);
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        if (state != null) {
            // These keys must match the ones read in onRestoreInstanceState.
            state.putSerializable("accounts_filter", contactsFilter.getAccountIds());
            state.putSerializable("groups_filter", contactsFilter.getGroupIds());
            state.putSerializable("group_name", contactsFilter.getGroupFilter());
            state.putString("main", groupLoader.getQuery());
        }
    }


    @Override
    protected void onStop() {
        // Cancels the pending search when the activity leaves the screen.
        if (groupLoader != null) {
            groupLoader.cancelSearch();
        }

        super.onStop();
    }
}
