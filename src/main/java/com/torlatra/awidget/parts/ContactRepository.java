/*
 * Loads every device contact, sorted by localized display name. The constructor reads only the
 * first row. It then hands the open cursor to CursorLoadTask, and each batch comes back through
 * appendContacts, which appends it, reports the new total to the listener, and starts another
 * batch while the cursor stays open. collectMatches scans the same list. Both lock the contacts
 * list, so a filter scan and a batch append never interleave.
 */
package com.torlatra.awidget.parts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.contracts.Consumer;

import java.util.ArrayList;
import java.util.List;

class ContactRepository {

	public final int loadId;

	private final ArrayList<ContactEntry> contacts;
	public Consumer<Object> listener;
	private final Cursor cursor;

	public ContactRepository(Context context, int loadId) {
		this.contacts = new ArrayList<ContactEntry>(512);
		this.listener = null;
		this.loadId = loadId;

		ContentResolver resolver = context.getContentResolver();
		String[] projection = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.PHOTO_ID };
		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
		Uri uri = ContactsContract.Contacts.CONTENT_URI;

		this.cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);

		synchronized (this.contacts) {
			// An empty result closes the cursor at once.
			if (this.cursor.moveToFirst()) {
				ContactEntry contact = new ContactEntry(this.cursor);
				this.contacts.add(contact);
			} else {
				this.cursor.close();
			}
		}

		this.startLoading();
	}

	private void startLoading() {
		// Each call runs one task. appendContacts calls this again for as long as isCursorClosed
		// is false.
		new CursorLoadTask(this).execute(new CursorRequest(this.loadId, this.cursor));
	}

	public final void collectMatches(int start, ContactMatcher matcher, List<ContactEntry> target, CancelCheck isCancelled) {
		synchronized (this.contacts) {
			try {
				final ArrayList<ContactEntry> baseSet = this.contacts;

				// An empty matcher copies the whole list and ignores start.
				if (matcher.isEmpty()) {
					target.addAll(baseSet);
				} else {
					int count = baseSet.size();
					// cancellation is checked periodically, not on every item
					int sinceCheck = 10;
					for (int i = start; i < count; ++i) {
						ContactEntry item = baseSet.get(i);
						if (matcher.matches(item)) {
							target.add(item);
						}

						sinceCheck++;
						if (sinceCheck > 10) {
							if (isCancelled.shouldStop()) {
								break;
							}

							sinceCheck = 0;
						}
					}
				}
			} catch (Exception error) {
				// On error, target keeps whatever was matched before the failure.
				Kernel.reportException(error, 41);
			}
		}
	}

	public final void setListener(Consumer<Object> value) {
		this.listener = value;
	}

	public final void appendContacts(List<ContactEntry> newItems) {
		try {
			synchronized (this.contacts) {
				for (ContactEntry contact : newItems) {
					this.contacts.add(contact);
				}
			}

			if (this.listener != null) {
				// The listener receives the new total as a boxed Integer. It is read after the
				// lock is released.
				this.listener.accept(this.contacts.size());
			}

			if (!this.isCursorClosed()) {
				this.startLoading();
			}
		} catch (Exception error) {
			Kernel.reportException(error, 77);
		}
	}

	public final boolean isCursorClosed() {
		return this.cursor.isClosed();
	}
}
