package com.torlatra.awidget.parts;

import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Reads the next batch of contacts off the UI thread and hands it to the repository. The cursor is
 * closed once its last row has been read, which ends the loading.
 */
class CursorLoadTask extends AsyncTask<CursorRequest, Integer, ArrayList<ContactEntry>> {

	private final ContactRepository repository;

	public CursorLoadTask(ContactRepository repository) {
		this.repository = repository;
	}

	@Override
	protected ArrayList<ContactEntry> doInBackground(CursorRequest... params) {
		CursorRequest request = params[0];
		Cursor cursor = request.cursor;
		ArrayList<ContactEntry> result = new ArrayList<ContactEntry>();

		while (!cursor.isClosed() && result.size() < request.count) {
			if (cursor.moveToNext()) {
				result.add(new ContactEntry(cursor));
			} else {
				cursor.close();
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(ArrayList<ContactEntry> items) {
		repository.appendContacts(items);
	}
}
