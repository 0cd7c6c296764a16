/*
 * Immutable snapshot of one contact row. The cursor's columns must come in the order id, display
 * name, lookup key, photo id, as ContactRepository's projection requests them.
 */
package com.torlatra.awidget.parts;

import android.database.Cursor;
import android.net.Uri;

import com.torlatra.awidget.utils.ContactUtils;

class ContactEntry {

	public final int contactId;
	public final String lookupKey;
	public final String displayName;
	public final boolean hasPhoto;

	public ContactEntry(Cursor cursor) {
		this.contactId = cursor.getInt(0);
		this.lookupKey = cursor.getString(2);
		this.displayName = cursor.getString(1);
		// Any non-null photo id column counts as having a photo.
		this.hasPhoto = cursor.getString(3) != null;
	}

	public final Uri getUri() {
		return ContactUtils.getLookupUri(this.contactId, this.lookupKey);
	}
}
