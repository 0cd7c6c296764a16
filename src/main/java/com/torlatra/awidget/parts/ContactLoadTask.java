/*
 * Filters contacts off the main thread. It scans the query's repository into a fresh list, stops
 * early if the task is cancelled, and passes the matches to the ContactSearch callback on the main
 * thread.
 */
package com.torlatra.awidget.parts;

import android.os.AsyncTask;

import java.util.ArrayList;

class ContactLoadTask extends AsyncTask<ContactQuery, Integer, ArrayList<ContactEntry>> {

	private final ContactSearch callback;

	public ContactLoadTask(ContactSearch callback) {
		this.callback = callback;
	}

	@Override
	protected ArrayList<ContactEntry> doInBackground(ContactQuery... params) {
		ArrayList<ContactEntry> result = new ArrayList<ContactEntry>();
		// Only the first query is used.
		ContactQuery query = params[0];
		query.repository.collectMatches(0, query.filter, result, new TaskCancelCheck(this));

		return result;
	}

	@Override
	protected void onPostExecute(ArrayList<ContactEntry> items) {
		callback.filterResults(items);
	}
}
