/*
 * Reports a cancelled multi-select dialog to its ListCallback as a null list, which differs from
 * an empty list of confirmed choices; a null callback is ignored.
 */
package com.torlatra.awidget.utils;

import android.content.DialogInterface;

class CancelSelectionListener<T> implements DialogInterface.OnCancelListener {

	private final ListCallback<T> callback;
	
	public CancelSelectionListener(ListCallback<T> callback) {
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		if (callback != null) {
			callback.onSelected(null);
		}
	}
}
