package com.torlatra.awidget;

import android.content.DialogInterface;

import com.torlatra.awidget.helpers.IntentLauncher;

/**
 * Dialog click listener that opens the translation project's invite page from the settings
 * activity through IntentLauncher, whichever button was pressed.
 */
class TranslationInviteClickListener implements DialogInterface.OnClickListener 
{
	final ActivityApplicationSettings settings;
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		IntentLauncher.openUri(settings, "https://crowdin.net/project/animated-widget-android/invite", true, false);
	}

	public TranslationInviteClickListener(
			ActivityApplicationSettings settings) 
	{
		this.settings = settings;
	}
	
	
}
