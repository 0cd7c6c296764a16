/*
 * Handles a tap on the about page's Facebook button: it records an analytics event, then asks
 * FacebookLauncher to open its default page, but only while the owning activity still exists.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;
import android.view.View;

import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.launchers.FacebookLauncher;

class AboutFacebookClickListener implements View.OnClickListener {

	final SettingsScreen owner;
	
	AboutFacebookClickListener(SettingsScreen screen) {
		this.owner = screen;
	}
	
    @Override
    public void onClick(View v) {	
    	Analytics.trackAbout("fb", null);
    	Activity activity = owner.getActivity();
    	if(activity != null) {
    		FacebookLauncher.openDefaultFacebookPage(activity, false);
    	}
    }
}
