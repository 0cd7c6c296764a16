/*
 * Bundles the repository to search and the filter to apply into the single argument
 * ContactLoadTask takes.
 */
package com.torlatra.awidget.parts;

public class ContactQuery {

	public final ContactRepository repository;
	public final QueryFilter filter;

	public ContactQuery(ContactRepository repository, QueryFilter filter) {
		this.repository = repository;
		this.filter = filter;
	}
}
