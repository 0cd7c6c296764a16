package com.torlatra.awidget;

import android.content.DialogInterface;

/**
 * Dialog click listener whose onClick does nothing, for buttons needing only the dialog's own
 * default handling.
 */
class NoOpDialogClickListener implements DialogInterface.OnClickListener
{
	final ActivityApplicationSettings settings;
	
	NoOpDialogClickListener(ActivityApplicationSettings settings)
	{
		this.settings = settings;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
	}
}
