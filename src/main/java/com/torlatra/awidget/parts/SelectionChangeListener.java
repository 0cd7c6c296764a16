/*
 * Asks the activity's group loader to refresh each time a value arrives; the value is not read.
 */
package com.torlatra.awidget.parts;

import com.torlatra.awidget.contracts.Consumer;

class SelectionChangeListener implements Consumer<Object> {

    final ActivitySelectContacts contacts;

    SelectionChangeListener(ActivitySelectContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public void accept(Object value) {
        this.contacts.groupLoader.refresh();
    }
}
