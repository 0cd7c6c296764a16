package com.torlatra.awidget.parts;

import com.torlatra.awidget.contracts.Consumer;

import java.util.ArrayList;

/**
 * Runs the contact selector's search: the typed text and the activity's group and account filter
 * choose the rows shown. The list handed to the adapter is refilled in place, and the callback gets
 * the new count. Each new search cancels the one still running.
 */
class ContactSearch {

	private final ActivitySelectContacts owner;
	private final ContactRepository repository;
	private final ArrayList<ContactEntry> filteredItems = new ArrayList<ContactEntry>();
	private Consumer<Object> callback;
	private ContactLoadTask task;
	private String query = "";

	ContactSearch(ActivitySelectContacts owner, ContactRepository repository) {
		this.owner = owner;
		this.repository = repository;
	}

	public final ArrayList<ContactEntry> getFilteredItems() {
		return filteredItems;
	}

	public final void setCallback(Consumer<Object> value) {
		callback = value;
	}

	public final String getQuery() {
		return query;
	}

	public final void applyQuery(String value) {
		query = value == null ? "" : value;
		refresh();
	}

	public final void reapplyFilter() {
		refresh();
	}

	public final void refresh() {
		cancelSearch();
		task = new ContactLoadTask(this);
		task.execute(new ContactQuery(repository, new QueryFilter(query, owner.contactsFilter)));
	}

	public final void cancelSearch() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}

	final void filterResults(ArrayList<ContactEntry> items) {
		filteredItems.clear();
		filteredItems.addAll(items);
		if (callback != null) {
			callback.accept(filteredItems.size());
		}
	}
}
