package com.torlatra.awidget.parts;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches the contact selector's list for the text typed in the search field.
 */
final class SearchTextWatcher implements TextWatcher {
	final ActivitySelectContacts owner;

	SearchTextWatcher(ActivitySelectContacts owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.groupLoader.applyQuery(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
