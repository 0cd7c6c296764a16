/*
 * Handles the composite view's picker result. A null result resyncs the spinner to the current
 * color; otherwise the color is set and passed to the change listener, if there is one.
 */
package com.torlatra.awidget.settings;

import com.torlatra.awidget.parts.ColorCallback;

class CompositeColorCallback implements ColorCallback
{
	final ColorCompositeView view;

	CompositeColorCallback(ColorCompositeView view)
	{
		this.view = view;
	}

	@Override
	public void onColorSelected(Integer newColor)
	{
		if (newColor == null)
			view.syncSpinnerToColor();
		else
		{
			view.setColor(newColor);
			if (view.changeListener != null)
				view.changeListener.onColorSelected(newColor);
		}
	}
}
