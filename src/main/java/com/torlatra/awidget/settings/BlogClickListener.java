/*
 * Handles the about page's blog button: it logs an analytics event and, only while the owning
 * activity is still alive, opens a fixed blog address through IntentLauncher.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;
import android.view.View;

import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.helpers.IntentLauncher;

class BlogClickListener implements View.OnClickListener {
	
	final SettingsScreen owner;
	
	BlogClickListener(SettingsScreen screen) {
		this.owner = screen;
	}
	
    @Override
    public void onClick(View view) {	
    	Analytics.trackAbout("blg", null);
    	Activity activity = owner.getActivity();
    	if(activity != null) {
    		IntentLauncher.openUri(activity,"http://blog.example/ncr", true, false);
    	}
    }
}
