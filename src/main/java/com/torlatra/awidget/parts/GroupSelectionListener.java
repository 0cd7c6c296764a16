/*
 * Passes the group chosen in the single-choice group dialog to the contact selector activity's
 * applySelection.
 */
package com.torlatra.awidget.parts;

import com.torlatra.awidget.utils.ItemCallback;

class GroupSelectionListener implements ItemCallback<ContactGroup> {

    private final ActivitySelectContacts activity;

    public GroupSelectionListener(ActivitySelectContacts activity) {
        this.activity = activity;
    }

    @Override
    public void onValue(ContactGroup group) {
        this.activity.applySelection(group);
    }
}
