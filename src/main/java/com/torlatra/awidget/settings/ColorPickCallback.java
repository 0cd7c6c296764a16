/*
 * Applies a picker result to one row: a non-null color is stored on the entry and the icon is
 * redrawn, then the check box is reset to match the entry.
 */
package com.torlatra.awidget.settings;

import com.torlatra.awidget.parts.ColorCallback;
import com.torlatra.awidget.utils.GalleryViewHolder;

class ColorPickCallback implements ColorCallback
{
	final AutoColorsAdapter adapter;
	final AutoColorEntry entry;
	final GalleryViewHolder holder;

	ColorPickCallback(AutoColorsAdapter adapter, AutoColorEntry entry, GalleryViewHolder holder)
	{
		this.adapter = adapter;
		this.entry = entry;
		this.holder = holder;
	}

	@Override
	public void onColorSelected(Integer newColor)
	{
		if (newColor != null)
		{
			entry.setColorValue(newColor);
			adapter.loadActionIcon(holder.image, entry, newColor);
		}
		// When the picker returns null, a row that was checked only to open the picker is
		// unchecked again, since its color is still null.
		holder.checkBox.setChecked(entry.getColorValue() != null);
	}
}
