/*
 * Passes a picked backup file item to ActivitySelectWidgetType, mapping its kind through
 * widgetTypes to a widget type. It never replaces an existing widget and passes no value; a null
 * item is ignored.
 */
package com.torlatra.awidget;

import com.torlatra.awidget.utils.BackupFileItem;
import com.torlatra.awidget.utils.ItemCallback;

class WidgetTypeSelectedListener implements ItemCallback<BackupFileItem> 
{
	final ActivitySelectWidgetType activity;
	
	WidgetTypeSelectedListener(ActivitySelectWidgetType activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onValue(BackupFileItem backupFileItem)
	{
		if(backupFileItem != null)
		{		
			activity.handleSelection(ActivitySelectWidgetType.widgetTypes[backupFileItem.kind], false, null);
		}						
	}
}
