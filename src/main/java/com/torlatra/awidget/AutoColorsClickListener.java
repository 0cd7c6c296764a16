/*
 * Opens the auto-colors editor when a settings preference is clicked. The current string of
 * setting 22 (ShortcutTypeToColor) goes in as an extra, and the activity is started for a result.
 */
package com.torlatra.awidget;

import android.content.Intent;
import android.preference.Preference;

import com.torlatra.awidget.settings.ActivityEditAutoColors;

class AutoColorsClickListener implements Preference.OnPreferenceClickListener 
{
	final ActivityApplicationSettings settings;
	final Kernel kernel;
	
	AutoColorsClickListener(ActivityApplicationSettings settings, Kernel kernel)
	{
		this.settings = settings;
		this.kernel = kernel;
	}
	
    @Override
    public boolean onPreferenceClick(Preference preference)
    {
    	Intent intent = new Intent(settings, ActivityEditAutoColors.class);
    	
    	String autoColorsString = kernel.getPrefsOverride().getStringSetting(22);
    	
    	intent.putExtra("com.torlatra.aw.aeacv", autoColorsString); 

    	// Request code 16 identifies this result when it returns to the settings activity.
    	settings.startActivityForResult(intent, 16);
    	
    	return true;
    }
}
