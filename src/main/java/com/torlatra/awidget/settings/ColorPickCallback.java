package com.torlatra.awidget.settings;

import com.torlatra.awidget.parts.ColorPickListener;
import com.torlatra.awidget.utils.GalleryViewHolder;

class ColorPickCallback implements ColorPickListener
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
	public void onColorPicked(Integer newColor)
	{
		// A null result keeps the previous color.
		if (newColor != null)
		{
			entry.setColorValue(newColor);
			adapter.loadActionIcon(holder.icon, entry, newColor);
		}
		// Resyncs the checkbox, so a cancelled pick on a row without a color unchecks it again.
		holder.checkbox.setChecked(entry.getColorValue() != null);
	}
}
