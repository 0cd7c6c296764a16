/*
 * Handles the about page's other-applications button: it logs an analytics event, then has
 * WeatherLauncher open its app with the activity, skipping the launch once the activity is gone.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;
import android.view.View;

import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.launchers.WeatherLauncher;

class OtherAppsClickListener implements View.OnClickListener {
	
	final SettingsScreen owner;
	
	OtherAppsClickListener(SettingsScreen screen) {
		this.owner = screen;
	}
	
    @Override
    public void onClick(View v) {	
    	Analytics.trackAbout("w3d", null);	
    	Activity activity = owner.getActivity();
    	if(activity != null) {
    		WeatherLauncher.openWeatherApp(activity);
    	}
    }
}
