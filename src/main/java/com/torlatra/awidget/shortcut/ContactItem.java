/*
 * Pairs a stale action value with the kind of contact data it belongs to, for use in one change
 * dialog.
 */
package com.torlatra.awidget.shortcut;

import com.torlatra.awidget.parts.ContactDataKind;

class ContactItem
    {
        public final String contactName;
        public final ContactDataKind contactSource;

        public ContactItem(String contactName, ContactDataKind contactSource)
        {
            this.contactName = contactName;
            this.contactSource = contactSource;
        }
    }
