/*
 * Handles the about page's vote button: it logs an analytics event and, while the activity still
 * exists, opens a fixed web address through IntentLauncher with the same two flags the blog button
 * passes.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;
import android.view.View;

import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.helpers.IntentLauncher;

class VoteClickListener implements View.OnClickListener {
	
	final SettingsScreen owner;
	
	VoteClickListener(SettingsScreen screen) {
		this.owner = screen;
	}
	
    @Override
    public void onClick(View v) {
    	Analytics.trackAbout("vote", null);
    	Activity activity = owner.getActivity();
    	if(activity != null) {
    		IntentLauncher.openUri(activity, "http://www.google.com/moderator/#15/e=21622b&t=21622b.41&v=24", true, false);
    	}
    }
}
