/*
 * A generic list of T tied to a WidgetModel. It labels elements, gets and replaces all items,
 * finds an index, and binds one item to settings views with click listeners. It also parses an
 * array of id strings into elements and notifies listeners of changes.
 */
package com.torlatra.awidget.contracts;

import android.view.View;

import com.torlatra.awidget.settings.SettingsItemViews;
import com.torlatra.awidget.settings.SettingsListController;

import java.util.ArrayList;

public interface SelectableList<T> {
    WidgetModel getInfo();

    String toLabel(T element);

    void notifyChanged();

    ArrayList<T> getAllItems();

    void bindItem(T item, int cardHeight, SettingsItemViews resId, View.OnClickListener strategy, SettingsListController<T> material, View.OnClickListener revealListener);

    int indexOf(T obj);

    void setItems(ArrayList<T> profiles);

    T[] parseItems(String[] ids);
}
