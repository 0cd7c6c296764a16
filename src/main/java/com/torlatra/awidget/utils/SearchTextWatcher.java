package com.torlatra.awidget.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Filterable;

/**
 * Filters a searchable list by the text typed in the search action's field.
 */
public class SearchTextWatcher implements TextWatcher {
	private final Filterable list;

	public SearchTextWatcher(Filterable list) {
		this.list = list;
	}

	@Override
	public void afterTextChanged(Editable s) {
		list.getFilter().filter(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
