/*
 * Passes page selections from the title indicator to the host panel: the selected position, 0 to 5
 * in SettingsScreen's page order, is handed to setTitleRes. Scroll callbacks are ignored.
 */
package com.torlatra.awidget.settings;

import android.support.v4.view.ViewPager;

import com.torlatra.awidget.contracts.SettingsPanel;

class PageChangeForwarder implements ViewPager.OnPageChangeListener{
	final SettingsScreen owner;
	
	PageChangeForwarder(SettingsScreen owner){
		this.owner = owner;
	}
	
	@Override
	public void onPageSelected(int position) {
		SettingsPanel callbacks = owner.getCallbacks();
		if(callbacks!= null) {
			callbacks.setTitleRes(position);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
}
