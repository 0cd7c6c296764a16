/*
 * Narrows a contact list to members of one named group and/or a set of accounts. It queries the
 * contacts provider once into sets of contact IDs, and membership tests then read only those sets.
 * The setters rebuild a set and tell the owning activity to refresh its header with the current
 * group and account labels. A null set means no restriction for that dimension. The activity is
 * held weakly, so queries and header updates do nothing once it has been collected.
 */
package com.torlatra.awidget.parts;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.utils.StringBuilderUtils;
import com.torlatra.awidget.utils.TextLines;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

final class ContactsFilter {
    private String accountFilter;
    private HashSet<Integer> contactIdsInGroups = null;
    private HashSet<Integer> contactIdsInAccounts = null;
    private String groupFilter = null;
    private final WeakReference<ActivitySelectContacts> contactsRef;

    /**
     * Restores a filter from sets computed earlier without querying; the account label stays null
     * and the header is not refreshed here.
     */
    public ContactsFilter(ActivitySelectContacts contacts, String group, HashSet<Integer> groupIds, HashSet<Integer> accountIds) {
        this.accountFilter = null;
        contactsRef = new WeakReference<ActivitySelectContacts>(contacts);
        contactIdsInGroups = groupIds;
        contactIdsInAccounts = accountIds;
        groupFilter = group;
    }

    /**
     * Matches the group by exact title among the loaded groups. If several groups share the title,
     * each one is applied in turn and the last wins, because setGroupFilter replaces the set. Each
     * setter call already refreshes the header during construction. A null or empty group, or an
     * empty account list, leaves that dimension unfiltered.
     */
    public ContactsFilter(ActivitySelectContacts contacts, String group, List<String> accounts) {
        accountFilter = null;
        contactsRef = new WeakReference<ActivitySelectContacts>(contacts);
        if (group != null && !group.equals("")) {
            ArrayList<ContactGroup> groups = ContactsHelper.loadContactGroups(contacts);
            int groupCount = groups.size();
            for (int i = 0; i < groupCount; i++) {
                ContactGroup cg = groups.get(i);
                if (cg != null) {
                    String name = cg.title;
                    if (name != null) {
                        if (name.equals(group)) {
                            setGroupFilter(name, cg.contactIds);
                        }
                    }
                }
            }
        }
        if (accounts != null) {
            if (accounts.size() != 0) {
                setAccountFilter(accounts);
            }
        }
    }

    /**
     * Builds the comma list for an SQL IN clause, e.g. {3, 7, 12} gives "3,7,12"; it reads
     * values[0], so it needs at least one element, which setGroupFilter ensures.
     */
    private String joinIds(int[] values) {
        StringBuilder sb = new StringBuilder();
        sb.append(values[0]);

        for (int i = 1; i < values.length; i++) {
            sb.append(',');
            sb.append(values[i]);
        }
        return StringBuilderUtils.buildString(sb);
    }

    /**
     * Adds column 0 of every returned row, read as an int, to idSet. It leaves idSet untouched if
     * the activity is gone or no cursor comes back, and it closes the cursor even when reading
     * throws.
     */
    private void queryIds(Uri uri, String selection, String columnName, HashSet<Integer> idSet) {
        ActivitySelectContacts owner = contactsRef.get();
        if (owner == null) {
            return;
        }
        String[] projection = new String[]{ columnName };
        Cursor cursor = owner.getContentResolver().query(uri, projection, selection, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        idSet.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
    }

    private void notifyContacts() {
        ActivitySelectContacts owner = contactsRef.get();
        if (owner == null) {
            return;
        }
        owner.updateHeader(groupFilter, accountFilter);
    }

    public final String getGroupFilter() {
        return groupFilter;
    }

    /**
     * Null or empty ids clear the group filter; otherwise it collects the contact IDs of
     * group-membership rows that point at any of the ids. Errors are reported, not thrown, and the
     * set keeps whatever rows were read before the failure. The header is refreshed in every case.
     */
    public final void setGroupFilter(String group, int[] ids) {
        try {
            if (ids == null || ids.length == 0) {
                contactIdsInGroups = null;
                groupFilter = null;
            } else {
                groupFilter = group;
                contactIdsInGroups = new HashSet<Integer>();
                String selection = Data.DATA1 + " in (" + joinIds(ids) + ")  AND " + Data.MIMETYPE + "='vnd.android.cursor.item/group_membership'";
                queryIds(Data.CONTENT_URI, selection, Data.CONTACT_ID, contactIdsInGroups);
            }
        } catch (Exception ex) {
            Kernel.reportException(ex, 43);
        }
        notifyContacts();
    }

    /**
     * ORs escaped account-name equalities over raw contacts, e.g. accounts a and b give
     * (ACCOUNT_NAME='a')or (ACCOUNT_NAME='b'), and collects their contact IDs. Unlike
     * setGroupFilter, query errors propagate to the caller. The header label is the account names
     * joined by TextLines.
     */
    public final void setAccountFilter(List<String> accounts) {
        if (accounts == null || accounts.size() == 0) {
            contactIdsInAccounts = null;
            accountFilter = null;
        } else {
            contactIdsInAccounts = new HashSet<Integer>();
            accountFilter = TextLines.joinLines(accounts);
            StringBuilder sb = new StringBuilder();
            sb.append("(" + RawContacts.ACCOUNT_NAME + "=" + DatabaseUtils.sqlEscapeString(accounts.get(0)) + ")");
            for (int i = 1; i < accounts.size(); i++) {
                sb.append("or (" + RawContacts.ACCOUNT_NAME + "=" + DatabaseUtils.sqlEscapeString(accounts.get(i)) + ")");
            }
            queryIds(
                    RawContacts.CONTENT_URI,
                    sb.toString(),
                    RawContacts.CONTACT_ID, contactIdsInAccounts);
        }
        notifyContacts();
    }

    /**
     * A contact passes only if every non-null set holds it; the account set is consulted only
     * after the group test passes.
     */
    public final boolean matches(int contactId) {
        boolean matches = true;
        if (contactIdsInGroups != null) {
            matches = contactIdsInGroups.contains(contactId);
        }
        if (matches) {
            if (contactIdsInAccounts != null) {
                matches = contactIdsInAccounts.contains(contactId);
            }
        }
        return matches;
    }

    public final HashSet<Integer> getGroupIds() {
        return contactIdsInGroups;
    }

    public final HashSet<Integer> getAccountIds() {
        return contactIdsInAccounts;
    }

    /**
     * An existing but empty set still counts, so such a filter rejects every contact.
     */
    public final boolean hasFilter() {
        return ((contactIdsInGroups != null) ||
                (contactIdsInAccounts != null));
    }
}
