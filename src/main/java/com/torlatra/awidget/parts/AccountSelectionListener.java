/*
 * Hands the account names picked in the multi-select account dialog to the contact selector
 * activity's applyAccounts.
 */
package com.torlatra.awidget.parts;

import com.torlatra.awidget.utils.ListCallback;

import java.util.List;

class AccountSelectionListener implements ListCallback<String> {

    private final ActivitySelectContacts activity;

    public AccountSelectionListener(ActivitySelectContacts activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(List<String> items) {
        // A null list never reaches the activity.
        if (items != null) {
            this.activity.applyAccounts(items);
        }
    }
}
