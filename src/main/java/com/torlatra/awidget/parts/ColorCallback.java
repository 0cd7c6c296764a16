package com.torlatra.awidget.parts;

/**
 * Receives a picked color; CancelListener delivers null when the dialog is cancelled.
 */
public interface ColorCallback {

	/**
	 * Callback when the user selects a color.
	 *
	 * @param color
	 *            the selected color, or null if the selection was cancelled.
	 */
	public void onColorSelected(Integer color);
}
