/*
 * Holds one contact's id and lookup key and caches the contact's entries for each data kind,
 * loading a kind through ContactsHelper the first time it is asked for. The lists are indexed by
 * the kind's ordinal, and a null slot means not yet loaded, so a load that returns null is tried
 * again on the next request. The photo and display name are fetched on every call and not cached.
 */
package com.torlatra.awidget.shortcut;

import android.content.Context;
import android.graphics.Bitmap;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.parts.ContactDataKind;
import com.torlatra.awidget.parts.ContactsHelper;

import java.util.ArrayList;

public class ContactData {
    public final int contactId;

    public final String lookupKey;

    /**
     * One slot per ContactDataKind value, at index kind.ordinal().
     */
    private final ArrayList<ArrayList<ContactEntry>> listsByKind;

    public ContactData(int contactId, String lookupKey) {
        listsByKind = new ArrayList<ArrayList<ContactEntry>>(ContactDataKind.values().length);
        this.contactId = contactId;
        this.lookupKey = lookupKey;

        // The capacity alone creates no elements, so every slot is filled with null for
        // set(ordinal) to work later.
        for (int i = 0; i < ContactDataKind.values().length; i++) {
            listsByKind.add(null);
        }
    }

    public final Bitmap getPhoto(Context context) {
        return ContactsHelper.loadContactPhoto(context, contactId, lookupKey);
    }

    /**
     * Returns the first entry with the given id, or null when the kind could not be loaded or the
     * id is absent.
     */
    public ContactEntry findEntry(Context context, ContactDataKind kind, int entryId) {
        ContactEntry entry = null;
        ArrayList<ContactEntry> items = getEntries(kind, context);
        if (items == null)
            return null;
        int size = items.size();

        for (int i = 0; i < size; i++) {
            if (items.get(i).entryId != entryId)
                continue;
            entry = items.get(i);
            break;
        }

        return entry;
    }

    /**
     * Returns the cached list itself, so changes a caller makes to it show up in later calls.
     */
    public final ArrayList<ContactEntry> getEntries(ContactDataKind kind, Context context) {
        ArrayList<ContactEntry> items = listsByKind.get(kind.ordinal());

        if (items == null) {
            items = ContactsHelper.loadContactItems(context, kind, contactId, lookupKey);
            if (items != null) {
                listsByKind.set(kind.ordinal(), items);
            }
        }

        return items;
    }

    public final ArrayList<ContactEntry> getPhones(Context context) {
        return getEntries(ContactDataKind.PHONES, context);
    }

    public final ArrayList<ContactEntry> getEmails(Context context) {
        return getEntries(ContactDataKind.EMAILS, context);
    }

    public final ArrayList<ContactEntry> getWebsites(Context context) {
        return getEntries(ContactDataKind.WEBSITES, context);
    }

    public final ArrayList<ContactEntry> getIms(Context context) {
        return getEntries(ContactDataKind.IMS, context);
    }

    public final ArrayList<ContactEntry> getPostAddresses(Context context) {
        return getEntries(ContactDataKind.POST_ADDRESS, context);
    }

    /**
     * Any exception from the lookup is logged and gives an empty name.
     */
    public final String getDisplayName(Context context) {
        String name;
        try {
            name = ContactsHelper.getDisplayName(context, contactId, lookupKey);
        } catch (Exception e) {
            Kernel.logInfo(e.toString());
            name = "";
        }

        return name;
    }
}
