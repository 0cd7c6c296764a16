/*
 * An ArrayAdapter whose rows are created and bound by an ItemBinder and filtered by a ListFilter,
 * with static helpers that add search and OK items to a menu. A tap on search installs a text
 * watcher on the collapsible search field, focuses it and shows the keyboard. getView, getItem and
 * getCount read the adapter's own items field, which setItems replaces, rather than ArrayAdapter's
 * internal list.
 */
package com.torlatra.awidget.utils;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.contracts.Consumer;
import com.torlatra.awidget.settings.SettingsItemViews;

import java.util.ArrayList;

public class SearchableArrayAdapter<T> extends ArrayAdapter<T> {

    private final LayoutInflater inflater;
    private ArrayList<T> items;
    private final ListFilter<T> filter;

    public SearchableArrayAdapter(Context context, ArrayList<T> items, ItemBinder<T> callback) {
        // The resource id is 0 because rows are built by the binder in getView, not inflated by
        // ArrayAdapter.
        super(context, 0, items);
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // getView reaches the binder through this filter, so rows can only be built when a
        // callback was given.
        filter = callback == null ? null : new ListFilter<T>(items, callback);
    }

    public static void addOkAction(Menu menu) {
        final MenuItem item = menu.add(Menu.NONE, MENUITEMID_OK, 1, android.R.string.ok);
        // The OK item is always shown in the action bar.
        item.setIcon(R.drawable.a1_navigation_accept);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private static final int MENUITEMID_SEARCH = Menu.FIRST;

    private static final int MENUITEMID_OK = Menu.FIRST + 1;

    public static void addSearchAction(Menu menu, boolean addOk) {
        if (addOk) {
            addOkAction(menu);
        }

        MenuItem item = menu.add(Menu.NONE, MENUITEMID_SEARCH, 1, android.R.string.search_go);
        item.setIcon(R.drawable.a2_action_search);
        // handleMenuItem casts this action view to EditText, so the layout's root has to be an
        // EditText.
        item.setActionView(R.layout.layout_search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    /**
     * @param okAction Action to call when ok menu item has been pressed. Null if there is no OK item in the menu.
     */
    public static <T> boolean handleMenuItem(Context context, MenuItem item, SearchableArrayAdapter<T> adapter, Consumer<Object> okAction) {
        try {
            // The search item is consumed and returns true. The OK item runs okAction and then
            // falls through to return false, as does any exception after it is reported.
            switch (item.getItemId()) {
                case MENUITEMID_SEARCH:
                    EditText searchText = (EditText) item.getActionView();
                    replaceSearchWatcher(searchText, new SearchTextWatcher(adapter));
                    searchText.requestFocus();
                    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    return true;
                case MENUITEMID_OK:
                    if (okAction != null) {
                        okAction.accept(null);
                    }
                    break;
            }
        } catch (Exception e) {
            Kernel.reportException(e, 42);
        }
        return false;
    }

    /**
     * The search field keeps one watcher: the one that an earlier tap added is removed first.
     */
    public static void replaceSearchWatcher(EditText searchText, TextWatcher watcher) {
        // The view tag keyed by the search layout id stores the current watcher, so repeated taps
        // on search replace it instead of stacking watchers.
        Object oldWatcher = searchText.getTag(R.layout.layout_search);
        if (oldWatcher instanceof TextWatcher) {
            searchText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        searchText.addTextChangedListener(watcher);
        searchText.setTag(R.layout.layout_search, watcher);
    }

    public void setItems(ArrayList<T> items) {
        // Only swaps the list that getCount, getItem and getView read. No change notification is
        // sent here.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return filter == null ? super.getFilter() : filter;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int count = items.size();
        try {
            // A new row gets its holder stored as the view tag, and a recycled row reuses that
            // tag, so recycled views must come from this adapter.
            if (convertView == null) {
                SettingsItemViews holder = new SettingsItemViews();
                convertView = filter.callback.createView(inflater, holder);

                convertView.setTag(holder);
                filter.callback.bindView(items.get(position), holder, convertView);
            } else {
                filter.callback.bindView(items.get(position), (SettingsItemViews)convertView.getTag(), convertView);
            }
        } catch (Exception ex) {
            // A failed row is reported and replaced by an empty View, so the list keeps rendering.
            Kernel.reportException(ex, 64);
            convertView = new View(getContext());
        }
        return convertView;
    }
}
