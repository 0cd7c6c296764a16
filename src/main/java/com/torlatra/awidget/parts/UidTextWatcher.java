package com.torlatra.awidget.parts;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A profile link typed or pasted into the field is parsed, and its id or user name goes to the id
 * field.
 */
final class UidTextWatcher implements TextWatcher {
	final EnterSocialAppUid owner;

	UidTextWatcher(EnterSocialAppUid owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.handleText(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
