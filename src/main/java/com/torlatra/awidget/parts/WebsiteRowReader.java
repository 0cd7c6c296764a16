/*
 * Appends a ContactEntry for one website row with its URL and row id. Its numeric kind is always
 * 0, since no type column is read.
 */
package com.torlatra.awidget.parts;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Website;

import com.torlatra.awidget.shortcut.ContactEntry;

import java.util.List;

final class WebsiteRowReader implements RowReader<ContactEntry> {
    @Override
    public void readRow(final Cursor cursor, final List<ContactEntry> items) {
        final String value = cursor.getString(cursor.getColumnIndex(Website.URL));
        final int id = cursor.getInt(cursor.getColumnIndex(Website._ID));
        final ContactEntry item = new ContactEntry(id, value, 0);
        items.add(item);
    }
}
