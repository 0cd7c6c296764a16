/*
 * Turns one email row into a ContactEntry holding the row id, the address and the email type, and
 * appends it to the list. Columns are found by name, so the cursor must include DATA, _ID and
 * TYPE.
 */
package com.torlatra.awidget.parts;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;

import com.torlatra.awidget.shortcut.ContactEntry;

import java.util.List;

final class EmailRowReader implements RowReader<ContactEntry> {
    @Override
    public void readRow(final Cursor cursor, final List<ContactEntry> items) {
        final String value = cursor.getString(cursor.getColumnIndex(Email.DATA));
        final int id = cursor.getInt(cursor.getColumnIndex(Email._ID));
        final int type = cursor.getInt(cursor.getColumnIndex(Email.TYPE));
        final ContactEntry item = new ContactEntry(id, value, type);
        items.add(item);
    }
}
