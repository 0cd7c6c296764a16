/*
 * Picks a swipe icon painter for a launcher item and converts swipe types to and from the ordinal
 * strings used in storage. Because ordinals are stored, saved values depend on SwipeType's
 * declaration order.
 */
package com.torlatra.awidget.swipe;

import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.contracts.CanvasPainter;
import com.torlatra.awidget.contracts.IconInfo;
import com.torlatra.awidget.contracts.PageItem;
import com.torlatra.awidget.group.GroupWidgetItem;

public final class SwipeUtils {
	
	/**
	 * Needs the item's extras. A group widget with a swipe config gets the cycling icon even if
	 * its extras hold no type. Otherwise the extras' type gets a single animation, and with no
	 * type the result is null.
	 */
	public static CanvasPainter createIcon(long startTime, LauncherItem item) {
		PageItem desc = item.getExtras();
		if (desc != null) {
			IconInfo data = item.getData();
			SwipeType type = desc.getSwipeItem();
			if (data instanceof GroupWidgetItem) {
				GroupWidgetItem groupItem = (GroupWidgetItem)data;
				if (groupItem.getSwipeConfig() != null)
					return new SwipeIconCycle(startTime, groupItem);
			}
			if (type != null)
				return new SwipeIconFrames(startTime, type);
		}
		return null;
	}
	
	/**
	 * Null, non-numeric or too-large input gives null. A negative index such as "-1" throws inside
	 * the try, so it is caught and also gives null.
	 */
	public static SwipeType parseSwipeType(String value) {
		SwipeType type = null;
		try {
			Integer typeIndex = Integer.valueOf(value);
			if (value != null && typeIndex < SwipeType.values().length)
				type = SwipeType.values()[typeIndex];
		} catch (Exception ignore) {}
		return type;
	}
	
	public static SwipeActionList getActionList(LauncherItem item) {
		IconInfo data = item.getData();
		SwipeActionList actionList = null;
		if (data instanceof GroupWidgetItem) 
			actionList = ((GroupWidgetItem)data).getSwipeConfig();
		return actionList;
	}
	
	public static String typeToString(SwipeType type) {
		return type == null ? null : String.valueOf(type.ordinal());
	}

	/**
	 * The array needs at least two entries. A null side is written as empty text, so ordinal 5
	 * with null gives "5:", and two nulls give null.
	 */
	public static String joinTypes(SwipeType[] a) {
		return a[0] == null && a[1] == null ? null : 
			(a[0] == null ? "" : typeToString(a[0])) + ":" + (a[1] == null ? "" : typeToString(a[1]));
	}

	/**
	 * Entries not named in the text keep their value. "5:" splits into one part because split
	 * drops trailing empty strings, so list[1] is left alone, while ":7" sets list[0] to null.
	 */
	public static void splitTypes(SwipeType[] list, String types) {
		if (types != null) {
			String[] a = types.split(":");
			if (a.length != 0) {
				if (a[0] != null) list[0] = SwipeUtils.parseSwipeType(a[0]);
				if (a.length > 1 && a[1] != null) list[1] = SwipeUtils.parseSwipeType(a[1]);
			}
		}
	}
	
	public static SwipeType getSwipeType(LauncherItem item) {
		PageItem desc = item.getExtras();
		return desc == null ? null : desc.getSwipeItem();
	}
}
