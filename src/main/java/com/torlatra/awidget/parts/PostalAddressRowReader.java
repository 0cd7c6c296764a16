/*
 * Appends a ContactEntry for one postal row with its formatted address and row id. The numeric
 * kind is fixed at 0 because no type column is read.
 */
package com.torlatra.awidget.parts;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.torlatra.awidget.shortcut.ContactEntry;

import java.util.List;

final class PostalAddressRowReader implements RowReader<ContactEntry> {
    @Override
    public void readRow(final Cursor cursor, final List<ContactEntry> items) {
        final String value = cursor.getString(cursor.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS));
        final int id = cursor.getInt(cursor.getColumnIndex(StructuredPostal._ID));
        final ContactEntry item = new ContactEntry(id, value, 0);
        items.add(item);
    }
}
