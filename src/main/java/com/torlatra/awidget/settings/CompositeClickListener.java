/*
 * Opens the composite view's color picker whenever an attached view is clicked.
 */
package com.torlatra.awidget.settings;

import android.view.View;

class CompositeClickListener implements View.OnClickListener
{
	final ColorCompositeView view;

	CompositeClickListener(ColorCompositeView view)
	{
		this.view = view;
	}

	@Override
	public void onClick(View v)
	{
		view.openColorPicker();
	}
}
