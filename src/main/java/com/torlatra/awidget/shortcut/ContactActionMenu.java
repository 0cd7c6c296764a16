/*
 * Finds shortcut actions whose stored data no longer matches the contact's current entries. For
 * each distinct stale value, it asks the user whether to remove those actions or point them at one
 * of the current entries. updateContactActions collects the stale values. showChangeMenu builds
 * the choices and passes the answer to a ContactActionCallback, which edits actionList.
 */
package com.torlatra.awidget.shortcut;

import android.app.Activity;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.parts.ContactDataKind;
import com.torlatra.awidget.parts.ContactsHelper;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.utils.BackupFileItem;
import com.torlatra.awidget.utils.DialogOptions;
import com.torlatra.awidget.utils.SingleChoiceDialog;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;

public class ContactActionMenu
{
    private static void showChangeMenu(Activity activity, ContactShortcut shortcut, ContactItem contactItem, ArrayList<ButtonItem> actionList)
    {
        Kernel kernel = Kernel.getInstance(activity);
        // Phrase fills the named placeholders in the resource string with the stale value.
        final String title =
            Phrase.from(ResourceStrings.getString(kernel, R.string.contact_was_modified))
                .put("contact", contactItem.contactName).format().toString();
        DialogOptions options = new DialogOptions(title, false, false);

        // build options
        ArrayList<BackupFileItem> items = new ArrayList<>();
        // The first choice has kind -1, which ContactActionCallback treats as removal.
        items.add(new BackupFileItem(-1, Phrase.from(ResourceStrings.getString(kernel, R.string.remove_actions_for))
            .put("item", contactItem.contactName).format().toString(), null, null));

        // Each current entry of the same data kind becomes a choice whose kind is its index and
        // whose tag is the entry itself.
        ArrayList<ContactEntry> modifiedEntries = shortcut.getContactInfo().getEntries(contactItem.contactSource, activity);
        for (int ii = 0; ii < modifiedEntries.size(); ii++)
        {
            items.add(new BackupFileItem(ii, Phrase.from(ResourceStrings.getString(kernel, R.string.change_to))
                .put("from", contactItem.contactName).put("to", modifiedEntries.get(ii).value).format().toString(), null, modifiedEntries.get(ii)));
        }

        // show dialog
        SingleChoiceDialog
            .show(activity, options, items, new ContactActionCallback(actionList, contactItem, activity));
    }

    public static void updateContactActions(Activity activity, ContactShortcut shortcut, ArrayList<ButtonItem> actionList)
    {
        final ArrayList<ContactItem> contactItemsChanged = new ArrayList<>();
        // Stale values are looked up in shortcut.getActions(), while the chosen edits are applied
        // to the actionList argument.
        final ArrayList<ButtonItem> conn = shortcut.getActions();
        for (ButtonItem item : conn)
        {
            if (item == null)
            {
                continue;
            }
            ContactEntry existingEntry =
                ActionFactory.findContactEntry(activity, shortcut.getContactInfo(), item.actionType, item.actionId);
            // An action is skipped if its current entry still holds the same value, or if its data
            // is null or empty. For example, stored data "555-1234" with a current entry of
            // "555-9999" counts as stale.
            if ((existingEntry != null && existingEntry.value != null && existingEntry.value.equals(item.data))
                || item.data == null || item.data.equals(""))
            {
                continue;
            }

            boolean review = false;
            // Each stale value is queued only once, so one dialog covers every action that shares
            // it.
            for (ContactItem itemChanged : contactItemsChanged)
            {
                if (itemChanged.contactName.equals(item.data))
                {
                    review = true;
                    break;
                }
            }

            if (!review)
            {
                // Action types with no matching contact data kind are skipped.
                ContactDataKind contactDataKind = ContactsHelper.toContactDataKind(item.actionType);
                if (contactDataKind != null)
                {
                    contactItemsChanged.add(new ContactItem(item.data, contactDataKind));
                }
            }
        }

        if (contactItemsChanged.size() != 0)
        {
            for (ContactItem item : contactItemsChanged)
            {
                // One change dialog is shown for each queued stale value.
                showChangeMenu(activity, shortcut, item, actionList);
            }
        }
    }
}
