/*
 * Handles the about page's contact button: after logging an analytics event it asks IntentLauncher
 * to compose a feedback email to one fixed support address with a fixed subject, but only while
 * the activity still exists.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;
import android.view.View;

import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.helpers.IntentLauncher;

class FeedbackClickListener implements View.OnClickListener {
	
	final SettingsScreen owner;
	
	FeedbackClickListener(SettingsScreen screen) {
		this.owner = screen;
	}
	
    @Override
    public void onClick(View v) {	
    	Analytics.trackAbout("fback", null);
    	
    	Activity activity = owner.getActivity();
    	if(activity != null) {
    		IntentLauncher.sendEmail(activity, 
    				new String[]{"support@mail.example"}, "AWFeedback", true, false, false, null);
    	}
    }
}
