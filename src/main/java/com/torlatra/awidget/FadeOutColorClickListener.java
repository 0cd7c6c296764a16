/*
 * Opens the color picker for the fade-out color when its preference is clicked. The picker starts
 * from the current value of setting 0 (FadeOutColor), and the choice goes to a
 * FadeOutColorCallback that refers back to this listener.
 */
package com.torlatra.awidget;

import android.preference.Preference;

import com.torlatra.awidget.parts.ActivityColorPicker;

class FadeOutColorClickListener implements Preference.OnPreferenceClickListener 
{
	final ActivityApplicationSettings settings;
	final Kernel kernel;
	
	FadeOutColorClickListener(ActivityApplicationSettings settings, Kernel kernel)
	{
		this.settings = settings;
		this.kernel = kernel;
	}
	
    @Override
    public boolean onPreferenceClick(Preference preference)
    {
		int color = kernel.getPrefsOverride().getIntSetting(0);
		
		// Show the color picker
		ActivityColorPicker.show(
    			settings, 
    			color,
    			new FadeOutColorCallback(this));
    	
    	return true;
    }
}
