/*
 * Formats a group item name into the display label of a GroupWidgetItem built from it.
 */
package com.torlatra.awidget;

import com.torlatra.awidget.group.GroupWidgetItem;
import com.torlatra.awidget.parts.ItemFormatter;

import org.json.JSONException;

final class GroupJsonConverter implements ItemFormatter<String>
{
	final String text;

	GroupJsonConverter(String text)
	{
		this.text = text;
	}
	
	@Override
	public String format(String itemName)
	{
		try
		{
			boolean selectable = true;
			
			// Null or empty text leaves the item selectable; otherwise "94" is selectable and "95"
			// is not.
			if (text != null && text.length() != 0)
				selectable = Integer.parseInt(text) <= 94;
			
			GroupWidgetItem widgetItem = new GroupWidgetItem(itemName, selectable);
			String displayLabel = widgetItem.getDisplayLabel();
			
			return displayLabel;
		}
		catch (NumberFormatException e)
		{
			Kernel.logException(e);
		}
		catch (JSONException e)
		{
			Kernel.logException(e);
		}
		
		// Reached only after a logged parse or JSON failure, giving an empty label.
		return "";
	}
}
