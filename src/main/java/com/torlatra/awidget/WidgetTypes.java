/*
 * Converts between widget type ids, one-letter codes and localized names, and says which types can
 * be chosen. Ids 0 to 3 pair with codes c, g, h and b.
 */
package com.torlatra.awidget;

import android.content.Context;

public class WidgetTypes 
{
	// Type ids: 0 contact, 1 group, 2 launcher, 3 bookmark
	public static int typeFromCode(String widgetType) 
	{
		// Null or any unknown code, including "c", maps to 0, the contact type.
		int result = 0;
		
		if (widgetType != null)
		{
			if (widgetType.equals("g"))
				result = 1;
			else if (widgetType.equals("h"))
				result = 2;
			else if (widgetType.equals("b"))
				result = 3;
		}
		
		return result;
	}
	
	public static String typeToCode(int typeId)
	{
		String result;
		
		if (typeId == 1)
			result = "g";
		else if (typeId == 2)
			result = "h";
		else if (typeId == 3)
			result = "b";
		else 
			result = "c";
		
		return result;
	}
	
	public static String typeName(int widgetType, Context context)
	{
		String result;
		
		if (widgetType == 0)
			result = context.getString(R.string.widget_type_name_contact);
		else if (widgetType == 2)
			result = context.getString(R.string.widget_type_name_launcher);
		else if (widgetType == 1)
			result = context.getString(R.string.widget_type_name_group);
		else if (widgetType == 3)
			result = context.getString(R.string.widget_type_name_bookmark);
		else
			result = "unknown widget type";
		
		return result;
	}
	
	/**
	 * Launcher (2) and bookmark (3) are disabled; every other id, even an unknown one, counts as
	 * enabled.
	 */
	public static boolean isTypeEnabled(int widgetType)
	{
		boolean result = true;

		switch (widgetType)
		{
		case 2:
		case 3:
			result = false;
			break;
		}
		
		return result;
	}
}
