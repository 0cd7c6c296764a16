package com.torlatra.awidget.settings;

import android.support.v4.view.bn;

import com.torlatra.awidget.contracts.SettingsPanel;

/**
 * Forwards page selection to the activity's title. The scroll and state callbacks are ignored.
 */
class PageChangeForwarder implements bn{
	final SettingsScreen owner;
	
	PageChangeForwarder(SettingsScreen owner){
		this.owner = owner;
	}
	
	@Override
	public void a(int position) {
		// callbacks is null once the activity is gone.
		SettingsPanel callbacks = owner.getCallbacks();
		if(callbacks!= null) {
			callbacks.setTitleRes(position);
		}
	}

	@Override
	public void a(int arg0, float arg1, int arg2) {
	}

	@Override
	public void b(int arg0) {
	}
}
