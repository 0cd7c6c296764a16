/*
 * Redraws the activity's contact list whenever a value arrives; the value itself is not read.
 */
package com.torlatra.awidget.parts;

import com.torlatra.awidget.contracts.Consumer;

class ContactsChangeListener implements Consumer<Object> {

    final ActivitySelectContacts contacts;

    ContactsChangeListener(ActivitySelectContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public void accept(Object value) {
        this.contacts.contactAdapter.notifyDataSetChanged();
    }
}
