/*
 * Reports every edit of the local page's name field to the host activity. The field is looked up
 * once in the constructor, so SettingsScreen must have inflated localPage before creating this
 * watcher. After each change, the field view, not the new text, goes to onChangeSettingsParam.
 */
package com.torlatra.awidget.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torlatra.awidget.R;
import com.torlatra.awidget.contracts.SettingsPanel;

final class NameTextWatcher implements TextWatcher{
	final SettingsScreen owner;
	public View nameView; 
	NameTextWatcher(SettingsScreen screen) {
		owner = screen;
		nameView = owner.localPage.findViewById(R.id.hs_ed_name); 
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		SettingsPanel callbacks = (SettingsPanel)owner.getActivity();
		if(callbacks != null){
			callbacks.onChangeSettingsParam(nameView);
		}		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}	
}
