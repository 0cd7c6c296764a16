/*
 * Appends a ContactEntry for one phone row with its row id, number and phone type;
 * getPhoneTypeLabel in ContactsHelper can turn that type into display text. Columns are looked up
 * by name in the cursor.
 */
package com.torlatra.awidget.parts;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.torlatra.awidget.shortcut.ContactEntry;

import java.util.List;

final class PhoneRowReader implements RowReader<ContactEntry> {
    @Override
    public void readRow(final Cursor cursor, final List<ContactEntry> items) {
        final String value = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
        final int id = cursor.getInt(cursor.getColumnIndex(Phone._ID));
        final int type = cursor.getInt(cursor.getColumnIndex(Phone.TYPE));
        final ContactEntry item = new ContactEntry(id, value, type);
        items.add(item);
    }
}
