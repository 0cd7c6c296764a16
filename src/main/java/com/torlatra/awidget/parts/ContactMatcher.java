package com.torlatra.awidget.parts;

/**
 * Decides which loaded contacts a search keeps. An empty matcher keeps every contact.
 */
interface ContactMatcher {

	boolean isEmpty();

	boolean matches(ContactEntry contact);
}
