/*
 * Handles the about page's what's-new button by logging an analytics event and, if the weakly held
 * activity has not been collected, opening a fixed version-history page through IntentLauncher.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;
import android.view.View;

import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.helpers.IntentLauncher;

class WhatsNewClickListener implements View.OnClickListener {
	
	final SettingsScreen owner;
	
	WhatsNewClickListener(SettingsScreen screen) {
		this.owner = screen;
	}
	
    @Override
    public void onClick(View v) {
    	Analytics.trackAbout("wn", null);
    	Activity activity = owner.getActivity();
    	if(activity != null) {
    		IntentLauncher.openUri(activity,"http://blog.example/ncr/p/animated-widget-history-of-versions.html", true, false);
    	}
    }
}
