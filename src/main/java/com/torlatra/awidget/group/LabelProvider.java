/*
 * Formats recipient items by title so ShortcutPrefs.joinItems can list them as an action row's
 * subtitle.
 */
package com.torlatra.awidget.group;

import com.torlatra.awidget.parts.ItemFormatter;
import com.torlatra.awidget.utils.BackupFileItem;

final class LabelProvider implements ItemFormatter<BackupFileItem> {
	@Override
	public String format(BackupFileItem item) {
		return item.title;
	}
}
