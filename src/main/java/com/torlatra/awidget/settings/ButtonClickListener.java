/*
 * Shared click handler for the buttons listed in SettingsScreen's buttonIds table; each tap
 * forwards the clicked view, cast to Button, to the host activity's SettingsPanel callbacks.
 */
package com.torlatra.awidget.settings;

import android.view.View;
import android.widget.Button;

import com.torlatra.awidget.contracts.SettingsPanel;

class ButtonClickListener implements View.OnClickListener
{
	final SettingsScreen owner;
	ButtonClickListener(SettingsScreen owner) {
		this.owner=owner;
	}
	@Override
	public void onClick(View view) {
		final SettingsPanel callbacks = owner.getCallbacks();
		if(view != null && callbacks != null){
			callbacks.setButton(((Button)view));
		}
			
	}
}
