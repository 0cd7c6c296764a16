package com.torlatra.awidget.utils;

import android.view.LayoutInflater;
import android.view.View;

import com.torlatra.awidget.settings.SettingsItemViews;

import java.util.ArrayList;

public interface ItemBinder<T> {
    /**
     * Creates view for the list item
     * @param layoutInflater layout inflater
     * @param holder view holder. Can bind default items like background to the views in the holder
     * @return view
     */
    View createView(LayoutInflater layoutInflater, SettingsItemViews holder);

    /**
     * Binds view to specified item
     */
    void bindView(T item, SettingsItemViews holder, View convertView);

    /**
     * Gets text to filter
     */
    String getFilterText(T item);

    /**
     * Updates items along with adapter
     */
    void updateItems(ArrayList<T> items);
}
