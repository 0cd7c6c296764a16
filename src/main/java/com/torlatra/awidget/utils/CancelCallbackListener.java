/*
 * Turns a dialog cancel, such as a back press, into a null value for an ItemCallback, so callers
 * learn that nothing was picked; a null callback is ignored.
 */
package com.torlatra.awidget.utils;

import android.content.DialogInterface;

public class CancelCallbackListener<T> implements DialogInterface.OnCancelListener {

	private final ItemCallback<T> callback;
	
	public CancelCallbackListener(ItemCallback<T> callback) {
		this.callback = callback;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if (callback != null)
			callback.onValue(null);
	}
}
