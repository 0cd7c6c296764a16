/*
 * Clears one contact filter both in memory and in stored preferences, then reapplies filtering.
 * The tapped view's Boolean tag picks which one: true clears the group filter, false clears the
 * account filter.
 */
package com.torlatra.awidget.parts;

import android.view.View;

import java.util.List;

class SelectButtonListener implements View.OnClickListener {

    final ActivitySelectContacts contacts;

    SelectButtonListener(ActivitySelectContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // A view whose tag is not a Boolean throws on the cast or unboxing.
        boolean isGroup = (Boolean) v.getTag();
        if (isGroup) {
            this.contacts.contactsFilter.setGroupFilter(null, null);
            ContactSelectorFilters.setGroupFilter(this.contacts, (String) null);
        } else {
            this.contacts.contactsFilter.setAccountFilter(null);
            ContactSelectorFilters.saveAccountFilter(this.contacts, (List<String>) null);
        }

        this.contacts.groupLoader.reapplyFilter();
    }
}
