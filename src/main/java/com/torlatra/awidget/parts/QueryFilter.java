package com.torlatra.awidget.parts;

import java.util.Locale;

/**
 * Keeps the contacts whose display name contains the typed text, ignoring case, and that pass the
 * group and account filter. A null filter or blank text does not restrict.
 */
class QueryFilter implements ContactMatcher {

	private final String text;
	private final ContactsFilter filter;

	QueryFilter(String query, ContactsFilter filter) {
		this.text = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
		this.filter = filter;
	}

	@Override
	public boolean isEmpty() {
		return text.length() == 0 && (filter == null || !filter.hasFilter());
	}

	@Override
	public boolean matches(ContactEntry contact) {
		if (text.length() != 0) {
			if (contact.displayName == null || !contact.displayName.toLowerCase(Locale.getDefault()).contains(text)) {
				return false;
			}
		}
		return filter == null || filter.matches(contact.contactId);
	}
}
