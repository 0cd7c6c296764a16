/*
 * Keeps a widget's default shortcut as a 1-based index into its item list. It turns that index
 * into an integer id according to shortcutMode. Mode 2 reads a launcher key and mode 3 a bookmark
 * URL, and both look the id up in the preview cache. Mode 1 takes a Sized item's radius.
 * updateDefaultShortcut reverses this by finding the item whose resolved id equals the current
 * one. joinItems and copyStrings are list helpers.
 */
package com.torlatra.awidget.parts;

import android.content.Context;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.WidgetPreferences;
import com.torlatra.awidget.bm.Bookmark;
import com.torlatra.awidget.contracts.Sized;
import com.torlatra.awidget.launcher.LauncherKeys;

import java.util.ArrayList;

public final class ShortcutPrefs {

	public static Integer getDefaultShortcutId(Context context, WidgetPreferences prefs) {
		Integer result = null;
		try {
			String res = prefs.getStringValue(context, "DefaultShortcutId");
			if (res != null) {
				// A stored value that does not parse as an integer is reported with code 18, and
				// the result is null.
				result = Integer.valueOf(res);
			}
		} catch (Exception error) {
			Kernel.reportException(error, 18);
		}

		return result;
	}

	public static Integer resolveDefaultShortcut(Context context, WidgetPreferences prefs, ArrayList<?> items, int shortcutMode) {
		Integer id = getDefaultShortcutId(context, prefs);
		if (id == null) {
			return null;
		}

		// Stored ids are 1-based, so a stored 3 reads items.get(2).
		return resolveShortcutValue(context, items, shortcutMode, id - 1);
	}

	private static Integer resolveShortcutValue(Context context, ArrayList<?> items, int shortcutMode, Integer idx) {
		// Out-of-range indexes, including a stored 0 that becomes -1, resolve to null.
		if (idx < 0 || idx >= items.size()) {
			return null;
		}

		Object value = items.get(idx);
		if (value == null) {
			return null;
		}

		// An unknown mode, or a key or URL that cannot be extracted, gives null. Items must match
		// the mode's type, or the casts throw.
		switch (shortcutMode) {
			case 2: {
				String key = LauncherKeys.getKeyValue((String)value);
				if (key != null) {
					return Kernel.getInstance(context).getPreviewCache().getIdFor(key);
				}
			} break;

			case 3: {
				String url = Bookmark.extractUrl((String)value);
				if (url != null) {
					return Kernel.getInstance(context).getPreviewCache().getIdFor(url);
				}
			} break;

			case 1: {
				return ((Sized)value).getRadius();
			}
		}

		return null;
	}

	public static <T> String joinItems(Context context, ArrayList<T> items, ItemFormatter<T> formatter) {
		int count = items.size();
		StringBuilder result = new StringBuilder();
		boolean appended = false;

		for (int i = 0; i < count; ++i) {
			T item = items.get(i);
			if (item == null) {
				continue;
			}

			String value = formatter.format(item);

			if (appended) {
				result.append(',');
			}
			appended = true;

			result.append(value);

			// Once an item at index 16 or later is appended, "..." is added and the loop stops; 20
			// non-null items give the first 17 and then "...". Skipped nulls still use up indexes.
			if (i > 15) {
				result.append("...");
				break;
			}
		}

		return result.toString();
	}

	/**
	 * Copies the element references into a new list sized exactly to the count.
	 */
	public static ArrayList<String> copyStrings(ArrayList<String> items) {
		int count = items.size();
		ArrayList<String> result = new ArrayList<String>(count);

		for (int i = 0; i < count; ++i) {
			result.add(items.get(i));
		}

		return result;
	}

	public static void setDefaultShortcutId(Context context, WidgetPreferences prefs, Integer id) {
		// Null and 0 both remove the key, so 0 is never stored.
		if (id == null || id == 0) {
			prefs.removeValue(context, "DefaultShortcutId");
		} else {
			prefs.setIntValue(context, "DefaultShortcutId", id);
		}
	}

	public static void updateDefaultShortcut(Context context, WidgetPreferences prefs, Integer current, ArrayList<?> items, int shortcutMode) {
		int count = items.size();

		if (current != null) {
			for (int i = 0; i < count; ++i) {
				// The first matching index wins and is stored as i + 1. With no match, or a null
				// current, the stored default is cleared.
				if (current.equals(resolveShortcutValue(context, items, shortcutMode, i))) {
					setDefaultShortcutId(context, prefs, i + 1);
					return;
				}
			}
		}

		setDefaultShortcutId(context, prefs, null);
	}
}
