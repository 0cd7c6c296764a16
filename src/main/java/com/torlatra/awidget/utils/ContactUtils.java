/*
 * Resolves contacts through the Android contacts provider. findContactId turns a lookup key,
 * optionally paired with a stored id, into a current row id, and uses getLookupUri to build the
 * URI when an id is given. queryLookupAndId reads both the lookup key and the id from a contact
 * URI. Both queries read only the first row and close the cursor in a finally block. When a second
 * row exists, they pass a code to Kernel.reportErrorCode.
 */
package com.torlatra.awidget.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.torlatra.awidget.Kernel;

public class ContactUtils {

    /**
     * Returns 0 when the key is null, when the query gives no row, or when any exception is
     * thrown; exceptions go to Kernel.reportException with code 46.
     */
    public static int findContactId(Context context, String strLookupKey, Integer iContactId) {
        int iResult = 0;
        if (strLookupKey != null) {
            try {
                Uri uri;
                if (iContactId == null) {
                    uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, Uri.encode(strLookupKey));
                } else {
                    // The key is non-null here, so getLookupUri takes its
                    // ContactsContract.Contacts.getLookupUri branch.
                    uri = getLookupUri(iContactId, strLookupKey);
                }

                if (uri != null) {
                    Cursor c = context.getContentResolver().query(uri, new String[]{"" + ContactsContract.Contacts._ID}, null, null, null);
                    if (c != null) {
                        try {
                            if (c.moveToFirst()) {
                                iResult = c.getInt(0);
                                if (c.moveToNext()) {
                                    Kernel.reportErrorCode(84);
                                }
                            }
                        } finally {
                            c.close();
                        }
                    }
                }
            } catch (Exception e) {
                Kernel.reportException(e, 46);
            }
        }
        return iResult;
    }

    /**
     * With no key, it falls back to a plain content URI ending in the id; for example, id 7 gives
     * CONTENT_URI followed by "/7".
     */
    public static Uri getLookupUri(int iContactId, String strLookupKey) {
        if (strLookupKey == null) {
            return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Uri.encode(String.valueOf(iContactId)));
        }
        return ContactsContract.Contacts.getLookupUri(iContactId, strLookupKey);
    }

    /**
     * Unlike findContactId, exceptions from the query are not caught here. Returns null when the
     * cursor is null or empty.
     */
    public static Pair<Integer, String> queryLookupAndId(Activity activity, Uri uri) {
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{
                        ContactsContract.Contacts.LOOKUP_KEY,
                        ContactsContract.Contacts._ID
                }, null, null, null);

        Pair<Integer, String> pResult = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Indexes follow the projection order: column 1 is _ID and becomes the pair's
                    // first value, and column 0 is LOOKUP_KEY.
                    pResult = new Pair<Integer, String>(cursor.getInt(1), cursor.getString(0));
                    if (cursor.moveToNext()) {
                        Kernel.reportErrorCode(85);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return pResult;
    }
}
