package com.torlatra.awidget.parts;

/** Contact item categories. */
public enum ContactDataKind {
    /**
     * ContactsHelper.loadContactItems picks a query and row reader for each kind.
     */
    PHONES, EMAILS, WEBSITES, IMS, POST_ADDRESS
}
