/*
 * Checked exception with a no-argument and a message-taking constructor.
 */
package com.torlatra.awidget.parts;

public class ContactSelectException extends Exception {
    public ContactSelectException() {
    }

    public ContactSelectException(String detailMessage) {
        super(detailMessage);
    }
}
