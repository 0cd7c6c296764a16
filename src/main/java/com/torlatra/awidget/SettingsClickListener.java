package com.torlatra.awidget;

import android.preference.Preference;

/**
 * Preference click listener that shows the settings activity's translation dialog and returns true
 * to mark the click handled.
 */
class SettingsClickListener implements Preference.OnPreferenceClickListener 
{
	final ActivityApplicationSettings settings;
	
	SettingsClickListener(ActivityApplicationSettings settings)
	{
		this.settings = settings;
		
	}
	
    @Override
    public boolean onPreferenceClick(Preference preference)
    {
		settings.showTranslationDialog();
    	
        return true;
    }
}
