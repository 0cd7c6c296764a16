/*
 * Opens the color picker for a tapped row, reaching the entry through the view holder stored as
 * the row view's tag in getView.
 */
package com.torlatra.awidget.settings;

import android.view.View;

import com.torlatra.awidget.utils.GalleryViewHolder;

class ColorRowClickListener implements View.OnClickListener
{
	final AutoColorsAdapter adapter;

	ColorRowClickListener(AutoColorsAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		GalleryViewHolder holder = (GalleryViewHolder) v.getTag();
		adapter.openColorPicker(holder);
	}
}
