/*
 * Applies the user's answer from a contact-change dialog to a list of ButtonItems. A choice of
 * kind -1 removes every action whose data equals the contact name. Any other choice replaces each
 * such action with a new ButtonItem built from the ContactEntry in the choice's tag, keeping its
 * action type, flags, sort order and detail. Afterwards the activity, which must be an
 * ActivityButtonSettings, is told which action id to expand, or null.
 */
package com.torlatra.awidget.shortcut;

import android.app.Activity;

import com.torlatra.awidget.utils.BackupFileItem;
import com.torlatra.awidget.utils.ItemCallback;

import java.util.ArrayList;

/**
 * Called when the user picks an action item.
 */
final class ContactActionCallback implements ItemCallback<BackupFileItem>
{
    ContactActionCallback(ArrayList<ButtonItem> actionList, ContactItem contactItem, Activity activity)
    {
        list = actionList;
        this.contactItem = contactItem;
        this.activity = activity;
    }

    final ArrayList<ButtonItem> list;
    final ContactItem contactItem;
    final Activity activity;

    @Override
    public void onValue(BackupFileItem item)
    {
        // A null item leaves the list untouched and does not notify the activity.
        if (item == null)
        {
            return;
        }

        Integer expandedActionId = null;
        // Kind -1 is the removal option that ContactActionMenu puts first.
        if (item.kind == -1)
        {
            // Remove all matching actions:
            for (int ii = list.size() - 1; ii >= 0; ii--)
            {
                // Walking from the end keeps the remaining indexes valid when items are removed.
                ButtonItem actionButton = list.get(ii);
                if (actionButton != null && actionButton.data != null)
                {
                    if (actionButton.data.equals(contactItem.contactName))
                    {
                        list.remove(ii);
                    }
                }
            }
        }
        else
        {
            // Update all matching items:
            for (int ii = list.size() - 1; ii >= 0; ii--)
            {
                ButtonItem buttonItem = list.get(ii);

                // Actions with no data can never match a contact name.
                if (buttonItem.data == null)
                {
                    continue;
                }

                if (buttonItem.data.equals(contactItem.contactName))
                {
                    // Recreate with the new data.
                    ContactEntry newEntry = (ContactEntry) item.tag;
                    // For every option other than removal, the tag is a ContactEntry.
                    buttonItem =
                        new ButtonItem(activity, buttonItem.actionType, newEntry.entryId, newEntry.value,
                            newEntry.kind, buttonItem.getFlags(), buttonItem.getSortOrder(), buttonItem.getDetail());
                    list.set(ii, buttonItem);

                    // When several replaced items have the flag set, the last one visited wins,
                    // which is the lowest index because the loop runs backwards.
                    if (buttonItem.isFlagSet())
                    {
                        expandedActionId = buttonItem.uniqueId;
                    }
                }
            }
        }

        ((ActivityButtonSettings) activity).onItemIdChanged(expandedActionId);
    }
}
