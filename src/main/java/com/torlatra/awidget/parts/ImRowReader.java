/*
 * Appends a ContactEntry for one IM row, using the protocol column rather than the type column as
 * its numeric kind. Relies on the query returning all columns, since DATA, _ID and PROTOCOL are
 * looked up by name.
 */
package com.torlatra.awidget.parts;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Im;

import com.torlatra.awidget.shortcut.ContactEntry;

import java.util.List;

final class ImRowReader implements RowReader<ContactEntry> {
    @Override
    public void readRow(final Cursor cursor, final List<ContactEntry> items) {
        final String value = cursor.getString(cursor.getColumnIndex(Im.DATA));
        final int id = cursor.getInt(cursor.getColumnIndex(Im._ID));
        final int type = cursor.getInt(cursor.getColumnIndex(Im.PROTOCOL));
        final ContactEntry item = new ContactEntry(id, value, type);
        items.add(item);
    }
}
