/*
 * Keeps a row's check box and its entry's color in step. Checking a row with no color opens the
 * picker; unchecking a colored row clears the color and redraws the icon with color 0.
 */
package com.torlatra.awidget.settings;

import android.widget.CompoundButton;

import com.torlatra.awidget.utils.GalleryViewHolder;

class ColorCheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
	final AutoColorsAdapter adapter;

	ColorCheckChangeListener(AutoColorsAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		GalleryViewHolder holder = (GalleryViewHolder) buttonView.getTag();
		AutoColorEntry colorEntry = (AutoColorEntry) holder.title.getTag();
		// Both tests compare against the entry, so a setChecked call that already matches the
		// color does nothing.
		if (buttonView.isChecked() && colorEntry.getColorValue() == null)
			adapter.openColorPicker(holder);
		else if (!buttonView.isChecked() && colorEntry.getColorValue() != null)
		{
			colorEntry.setColorValue(null);
			adapter.loadActionIcon(holder.image, colorEntry, 0);
		}
	}
}
