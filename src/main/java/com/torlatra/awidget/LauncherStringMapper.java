/*
 * Formats a launcher item name for display as the key name LauncherKeys gives for it.
 */
package com.torlatra.awidget;

import com.torlatra.awidget.launcher.LauncherKeys;
import com.torlatra.awidget.parts.ItemFormatter;

final class LauncherStringMapper implements ItemFormatter<String>
{
	@Override
	public String format(String itemName)
	{
		return LauncherKeys.getKeyName(itemName);
	}
}
