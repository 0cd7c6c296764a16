/*
 * Forwards clicks from the listener that SettingsScreen hands to ListFooterHelper to the host
 * activity's onFooterAction. The activity is cast to SettingsPanel directly, so the host must
 * implement it.
 */
package com.torlatra.awidget.settings;

import android.view.View;

import com.torlatra.awidget.contracts.SettingsPanel;

class  FooterClickListener implements View.OnClickListener {
	
	final SettingsScreen owner;
	
	FooterClickListener(SettingsScreen screen) {
		this.owner = screen;
	}	
	
    @Override
    public void onClick(View view) {
    	SettingsPanel callbacks = (SettingsPanel)owner.getActivity();
		if(callbacks!= null && view != null) {
			callbacks.onFooterAction(view);
		}
    }
}
