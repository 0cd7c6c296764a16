/*
 * Called once per cursor row to append that row's item to items.
 */
package com.torlatra.awidget.parts;

import android.database.Cursor;

import java.util.List;

interface RowReader<T> {
    public void readRow(final Cursor cursor, final List<T> items);
}
