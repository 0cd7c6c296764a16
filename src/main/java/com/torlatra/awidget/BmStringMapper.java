/*
 * Formats a bookmark file path for display as the title Bookmark extracts from it.
 */
package com.torlatra.awidget;

import com.torlatra.awidget.bm.Bookmark;
import com.torlatra.awidget.parts.ItemFormatter;

final class BmStringMapper implements ItemFormatter<String>
{
	@Override
	public String format(String filePath)
	{
		return Bookmark.extractTitle(filePath);
	}	
}
