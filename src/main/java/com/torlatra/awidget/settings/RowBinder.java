/*
 * Fills a list row's cached views for the item at a given position.
 */
package com.torlatra.awidget.settings;

public interface RowBinder {
    void bindRow(int position, SettingsItemViews views);
}
