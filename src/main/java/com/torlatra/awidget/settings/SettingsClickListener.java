/*
 * Shared click handler for the checkboxes listed in SettingsScreen; each click forwards the
 * clicked view to onChangeSettingsParam while the host activity is alive.
 */
package com.torlatra.awidget.settings;

import android.view.View;

import com.torlatra.awidget.contracts.SettingsPanel;

class SettingsClickListener implements View.OnClickListener{
	 final SettingsScreen owner;
	 SettingsClickListener(SettingsScreen owner){
		 this.owner = owner;
	 }

	 @Override
	    public void onClick(View v) {
	        SettingsPanel cb = owner.getCallbacks();
	        if(cb != null && v != null) {
	            cb.onChangeSettingsParam(v);
	        }	        
	    }
}
