/*
 * Wraps a widget model as a settings object by copying its properties into a SparseSettingsStore
 * once, at construction. Ints, strings and booleans go under fixed numeric ids, and the item list
 * is kept as the model returns it. refresh does nothing and isEmpty always returns false, so the
 * copied values stay as they were at construction.
 */
package com.torlatra.awidget.settings;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.contracts.WidgetModel;

import java.util.ArrayList;

public class ColorSettingsProvider extends BaseSettings
{
	private final ArrayList<LauncherItem> colors;

	public ColorSettingsProvider(Kernel kernel, WidgetModel base)
	{
		super(kernel, new SparseSettingsStore());
		// This cast relies on getSettings returning the store passed to super.
		SparseSettingsStore store = (SparseSettingsStore) this.getSettings();

		colors = base.getItems();

        // Each value type has its own id space, so id 1 is used once each for an int, a string and
        // a boolean. Readers must use these ids: ints 1 to 15, strings 1 to 8 and booleans 1 to 9.
        store.putIntValue(1, base.getWidth());
        store.putIntValue(2, base.getOffsetY());
        store.putIntValue(3, base.getHeight());
        store.putIntValue(4, base.getMaxItems());
        store.putIntValue(5, base.getPaddingLeft());

        store.putIntValue(6, base.getIndex());
        store.putIntValue(7, base.getPosition());
        store.putIntValue(8, base.getStartIndex());
        store.putIntValue(9, base.getCount());
        store.putIntValue(10, base.getGravity());
        store.putIntValue(11, base.getEndIndex());
        store.putIntValue(12, base.getLevel());
        store.putIntValue(14, base.getPriority());
        store.putIntValue(13, base.getColumnCount());
        store.putIntValue(15, base.getOffsetX());

        store.putString(1, base.getName());
        store.putString(2, base.getTag2());
        store.putString(3, base.formatTitle(false));
        store.putString(4, base.getKey());
        store.putString(5, base.getValue());
        store.putString(6, base.getCaption());
        store.putString(7, base.getHint());
        store.putString(8, base.getSubtitle());

        store.putBoolean(1, base.isActive());
        store.putBoolean(2, base.isHidden());
        store.putBoolean(3, base.isLocked());
        store.putBoolean(4, base.isReady());
        store.putBoolean(5, base.isDirty());
        store.putBoolean(6, base.isVisible());
        store.putBoolean(7, base.isSelected());
        store.putBoolean(8, base.isChecked2());
        store.putBoolean(9, base.isExpanded());
	}

	@Override
	public ArrayList<LauncherItem> getItems()
	{
		return colors;
	}

	@Override
	public void refresh() { }

	@Override
	public boolean isEmpty()
	{
		return false;
	}

}
