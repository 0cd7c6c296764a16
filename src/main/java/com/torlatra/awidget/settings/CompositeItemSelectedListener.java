/*
 * Acts on a spinner selection only when it differs from the position cached in the spinner's tag,
 * then stores the new position there.
 */
package com.torlatra.awidget.settings;

import android.view.View;
import android.widget.AdapterView;

class CompositeItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	final ColorCompositeView view;

	CompositeItemSelectedListener(ColorCompositeView view)
	{
		this.view = view;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
	{
		// The tag must already hold an Integer before the first callback, or unboxing fails.
		int selectedTag = (Integer)view.spinner.getTag();
		if (selectedTag != position)
		{
			view.onSpinnerSelected();
			view.spinner.setTag(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
