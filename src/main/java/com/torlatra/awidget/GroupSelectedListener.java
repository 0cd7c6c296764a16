/*
 * Forwards a picked group to ActivitySelectWidgetType with the group's number as widget type, its
 * key string as value, and the replace flag fixed at construction.
 */
package com.torlatra.awidget;

import com.torlatra.awidget.group.GroupKey;
import com.torlatra.awidget.utils.ItemCallback;

class GroupSelectedListener implements ItemCallback<GroupKey> 
{
	final ActivitySelectWidgetType activity;
	final boolean replaceExisting;
	
	GroupSelectedListener(ActivitySelectWidgetType activity, boolean replaceExisting)
	{
		this.activity = activity;
		this.replaceExisting = replaceExisting;
	}
	
	@Override
	public void onValue(GroupKey groupKey)
	{
        // A null group is ignored, so nothing reaches the activity.
        if(groupKey != null)
        {
    		int selectedWidgetType = groupKey.number;
    		String value = groupKey.toKey();
    		
    		activity.handleSelection(selectedWidgetType, replaceExisting, value);

        }
	}
}
