/*
 * Ends the selector when a row is tapped. The contact's lookup URI becomes the result intent's
 * data, with RESULT_OK, and the activity finishes.
 */
package com.torlatra.awidget.parts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ContactPickListener implements AdapterView.OnItemClickListener {

    final ActivitySelectContacts contacts;

    ContactPickListener(ActivitySelectContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current filtered list.
        ContactEntry contact = this.contacts.contactAdapter.getContact(position);

        Intent intent = new Intent();
        intent.setData(contact.getUri());

        this.contacts.setResult(Activity.RESULT_OK, intent);
        this.contacts.finish();
    }
}
