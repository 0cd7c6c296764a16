package com.torlatra.awidget.group;

import com.torlatra.awidget.parts.ItemFormatter;

/**
 * Labels group items by display label for the summary built in getDescription.
 */
class ItemNameProvider implements ItemFormatter<GroupWidgetItem> {
	final GroupStore owner;

	ItemNameProvider(GroupStore owner) {
		this.owner = owner;
	}

	@Override
	public String format(GroupWidgetItem item) {
		return item.getDisplayLabel();
	}
}
