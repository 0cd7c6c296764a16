/*
 * Reads contact data from the Android contacts provider: display names, groups, account names,
 * photos, and per-contact phone, email, IM, website and postal entries. loadContactItems picks a
 * query style by data kind and hands each cursor row to a RowReader, which appends a ContactEntry;
 * toContactDataKind maps an action type to the kind it needs. loadContactGroups reads groups,
 * buildGroups merges them by title, and the result is sorted behind an all-groups entry. Cursors
 * are closed in finally blocks, except the group cursor, which the activity manages. Failures in
 * the name and photo lookups end as an empty string or null.
 */
package com.torlatra.awidget.parts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.shortcut.ContactEntry;
import com.torlatra.awidget.utils.ContactUtils;
import com.torlatra.awidget.utils.Pair;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * A bunch of useful code to work with contact items.
 *
 */
public final class ContactsHelper {
    private static final String[] displayNameProjection = {ContactsContract.Contacts.DISPLAY_NAME };

    /**
     * Every calling and SMS action needs phone numbers, and both IM actions need IM entries. Any
     * action type not listed returns null, so callers must handle null.
     */
    public static ContactDataKind toContactDataKind(final ActionType type) {
        switch(type) {
        case ACTION_CALL_VIBER:
        case ACTION_PHONE_CALL:
        case ACTION_VIDEO_CALL:
        case ACTION_CALL_SKYPE_OUT:
        case ACTION_SMS:
            return ContactDataKind.PHONES;
        case ACTION_EMAIL:
            return ContactDataKind.EMAILS;
        case ACTION_IM_CALL:
        case ACTION_IM:
            return ContactDataKind.IMS;
        case ACTION_WEBSITE:
            return ContactDataKind.WEBSITES;
        case ACTION_POST_ADDRESS:
            return ContactDataKind.POST_ADDRESS;
        default:
            return null;
        }
    }

    public static String getPhoneTypeLabel(final Context context, final int type) {
        // The platform resolves the localized label for the type; an empty string is passed as the
        // custom label.
        CharSequence label = Phone.getTypeLabel(context.getResources(), type, "");
        return label.toString();
    }

    /**
     * Returns the first row's display name, or "" when the query gives no cursor, gives no row, or
     * throws; a thrown error is reported through Kernel.
     */
    public static String getDisplayName(final Context context, final int contactId,
            final String lookupKey) {
        try {
            final Uri contactUri = ContactUtils.getLookupUri(contactId, lookupKey);
            final Cursor cursor = context.getContentResolver().query(contactUri,
                    displayNameProjection, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Kernel.reportException(e, 45);
        }
        return "";
    }

    private static String normalizeGroupTitle(final String rawTitle) {
        String title = rawTitle;
        // Strips the "System Group: " prefix, so "System Group: My Contacts" becomes "My
        // Contacts"; any title starting with "Favorite_" becomes "Favorite".
        if (title.startsWith("System Group: ")) {
            title = title.substring("System Group: ".length(), title.length());
        } else if (title.startsWith("Favorite_")) {
            title = "Favorite";
        }
        return title;
    }

    /**
     * Collects (id, title) pairs for groups not marked deleted, ordered by localized title, then
     * merges them in buildGroups.
     */
    public static ArrayList<ContactGroup> loadContactGroups(final Activity activity) {
        final ContentResolver contentResolver = activity.getContentResolver();
        ArrayList<Pair<String, String>> index = new ArrayList<Pair<String, String>>();

        final Cursor groupCursor = contentResolver.query(Groups.CONTENT_URI, new String[] {
                Groups._ID, Groups.TITLE }, "deleted=0", null, " title COLLATE LOCALIZED ASC ");
        // The cursor is left to the activity's lifecycle instead of being closed here.
        activity.startManagingCursor(groupCursor);

        if (groupCursor != null && groupCursor.moveToFirst()) {
            do {
                index.add(new Pair<String, String>(groupCursor.getString(0), groupCursor.getString(1)));
            } while (groupCursor.moveToNext());
        }

        return buildGroups(activity, index);
    }

    /**
     * Groups with the same raw title become one ContactGroup; for example, "Friends" with id 3 in
     * one account and id 7 in another give a group holding [3, 7].
     */
    private static ArrayList<ContactGroup> buildGroups(final Activity activity,
            final ArrayList<Pair<String, String>> index) {
        final HashMap<String, ArrayList<Integer>> indexMap = new HashMap<String, ArrayList<Integer>>();
        // Group ids come from the string _ID column and are parsed with Integer.valueOf.
        for (Pair<String, String> pair : index) {
            ArrayList<Integer> groupIds = indexMap.get(pair.second);
            if (groupIds == null) {
                groupIds = new ArrayList<Integer>();
                groupIds.add(Integer.valueOf(pair.first));
                indexMap.put(pair.second, groupIds);
            } else {
                groupIds.add(Integer.valueOf(pair.first));
            }
        }

        final ArrayList<ContactGroup> groups = new ArrayList<ContactGroup>();
        for (Map.Entry<String, ArrayList<Integer>> entry : indexMap.entrySet()) {

            final int[] groupIds = new int[entry.getValue().size()];
            int k = 0;
            for (Integer id : entry.getValue()) {
                groupIds[k++] = id.intValue();
            }
            // Null titles are dropped here, before normalizeGroupTitle, which would fail on null.
            // Because titles are normalized after merging, raw titles that differ only by prefix
            // stay separate entries with the same label.
            if (entry.getKey() != null) {
                groups.add(new ContactGroup(groupIds, normalizeGroupTitle(entry.getKey())));
            }
        }

        // HashMap iteration order is unspecified, so the list is sorted by title using
        // String.compareTo, which does not depend on locale.
        Collections.sort(groups);

        // Added after sorting, so the all-groups entry, with its empty id array, is always first.
        groups.add(0, new ContactGroup(new int[0], activity.getResources().getString(R.string.label_all_groups)));
        return groups;
    }

    /**
     * Phones and emails are filtered on their own contact id column; IMs, websites and postal
     * addresses go through the generic Data table with a mime type. Any other kind returns an
     * empty list.
     */
    public static ArrayList<ContactEntry> loadContactItems(final Context context, final ContactDataKind kind,
            final int contactId, final String lookupKey) {
        final ArrayList<ContactEntry> items = new ArrayList<ContactEntry>();
        switch(kind) {
        case PHONES:
            queryInto(context, contactId, Phone.CONTENT_URI, Phone.CONTACT_ID, items,
                    new PhoneRowReader());
            break;
        case EMAILS:
            queryInto(context, contactId, Email.CONTENT_URI, Email.CONTACT_ID, items,
                    new EmailRowReader());
            break;
        case IMS:
            queryDataRows(context, contactId, lookupKey, Im.CONTENT_ITEM_TYPE, items,
                    new ImRowReader());
            break;
        case WEBSITES:
            queryDataRows(context, contactId, lookupKey, Website.CONTENT_ITEM_TYPE, items,
                    new WebsiteRowReader());
            break;
        case POST_ADDRESS:
            queryDataRows(context, contactId, lookupKey, StructuredPostal.CONTENT_ITEM_TYPE, items,
                    new PostalAddressRowReader());
            break;
        default:
        }
        return items;
    }

    public static ArrayList<String> listAccountNames(final ActivitySelectContacts activity) {
        final HashSet<String> accountNames = new HashSet<String>();
        // Only rows not marked deleted are read. The HashSet keeps each account name once, so the
        // order of the returned list is unspecified.
        final Cursor cursor = activity.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[] { RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE }, "deleted=0",
                null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        final String accountName = cursor.getString(0);
                        accountNames.add(accountName);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        final ArrayList<String> accounts = new ArrayList<String>();
        for (String account : accountNames) {
            accounts.add(account);
        }
        return accounts;
    }

    private static <T> void queryInto(final Context context, final int contactId, final Uri contentUri,
            final String fkColumnName, final List<T> items, final RowReader<T> rowMapper) {
        // The contact id is written into the selection as a number, for example contact_id = 42,
        // with no selection arguments.
        queryRows(context, contactId, contentUri, fkColumnName + " = " + contactId, null, items,
                rowMapper);
    }

    /**
     * A null projection fetches every column, which the row readers need because they look columns
     * up by name. A null resolver or cursor leaves items unchanged, and the cursor is closed even
     * if a reader throws.
     */
    private static <T> void queryRows(final Context context, final int contactId, final Uri contentUri,
            final String whereClause, final String[] whereArgs, final List<T> items, final RowReader<T> rowMapper) {
        final ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            final Cursor cursor = resolver.query(contentUri, null, whereClause, whereArgs, null);
            try {
                if (cursor != null) {
                    // A new cursor sits before the first row, so moveToNext visits every row,
                    // including the first.
                    while (cursor.moveToNext()) {
                        rowMapper.readRow(cursor, items);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private static <T> void queryDataRows(final Context context, final int contactId, final String lookupKey,
            final String mimeType, final List<T> items, final RowReader<T> rowMapper) {
        // Both the contact id and the mime type are bound as selection arguments, so only rows of
        // the requested data kind for that contact come back.
        queryRows(context, contactId, Data.CONTENT_URI, Data.CONTACT_ID + " = ? AND "
                + Data.MIMETYPE + " = ? ", new String[] { String.valueOf(contactId), mimeType },
                items, rowMapper);
    }

    /**
     * Returns an in-memory stream over the contact's first photo blob, or null when there is no
     * cursor, no row or no blob.
     */
    public static InputStream openContactPhoto(final Context context, final int contactId,
            final String lookupKey) {
        // Appends the encoded contact id and the photo directory to the contacts URI.
        Uri photoUri = Uri.withAppendedPath(Uri.withAppendedPath(Contacts.CONTENT_URI,
                Uri.encode(String.valueOf(contactId))), Uri.encode(Contacts.Photo.CONTENT_DIRECTORY));
        final Cursor cursor = context.getContentResolver().query(photoUri,
                new String[] { Photo.PHOTO, Photo.MIMETYPE },
                Photo.MIMETYPE + "== '" + Photo.CONTENT_ITEM_TYPE + "' AND " + Photo.CONTACT_ID
                        + " == " + contactId, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    byte[] data = cursor.getBlob(0);
                    if (data != null) {
                        // The stream wraps the byte array, so closing the cursor in finally does
                        // not affect it.
                        return new ByteArrayInputStream(data);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Decodes the photo stream into a Bitmap, closing the stream afterwards. Returns null when
     * there is no photo, when the data cannot be decoded, or when any step throws; a thrown error
     * is reported through Kernel.
     */
    public static Bitmap loadContactPhoto(final Context context, final int contactId, final String lookupKey) {
        try {
            InputStream stream = openContactPhoto(context, contactId, lookupKey);
            if (stream != null) {
                try {
                    return BitmapFactory.decodeStream(stream, null, null);
                } finally {
                    stream.close();
                }
            }
        } catch (Exception e) {
            Kernel.reportException(e, 47);
        }
        return null;
    }
}
