/*
 * Filters an adapter's list by text: performFiltering keeps the items whose text from the
 * ItemBinder contains the constraint, and publishResults passes the chosen list to the binder's
 * updateItems. Android's Filter runs the first on a worker thread and the second on the UI thread.
 */
package com.torlatra.awidget.utils;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

public class ListFilter<T> extends Filter {

    private final ArrayList<T> source;
    public final ItemBinder<T> callback;

    public ListFilter(ArrayList<T> sourceList, ItemBinder<T> callback) {
        this.source = sourceList;
        this.callback = callback;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        final FilterResults filterResults = new FilterResults();
        // An empty or null constraint returns the source list itself rather than a copy.
        if (constraint == null || constraint.length() == 0) {
            filterResults.values = source;
            filterResults.count = source.size();
        } else {
            ArrayList<T> filtered = new ArrayList<T>();

            final String filterString = constraint.toString().toLowerCase(Locale.getDefault());

            final int sz = source.size();
            for(int i=0; i<sz; i++) {
                final T item = source.get(i);
                final String filterText = callback.getFilterText(item);
                // Both sides are lower-cased with the default locale, so "wi" matches both "WiFi
                // toggle" and "Show wifi".
                if (filterText.toLowerCase(Locale.getDefault()).contains(filterString)) {
                    filtered.add(item);
                }
            }
            filterResults.values = filtered;
            filterResults.count = filtered.size();
        }

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        callback.updateItems((ArrayList<T>) results.values);
    }
}
