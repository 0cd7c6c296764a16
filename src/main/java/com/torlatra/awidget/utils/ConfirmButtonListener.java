/*
 * Handles the OK and Cancel buttons of the multi-select dialog. Cancel reports null and OK reports
 * the adapter's ticked items; the dialog is dismissed either way.
 */
package com.torlatra.awidget.utils;

import android.app.Dialog;
import android.view.View;

class ConfirmButtonListener<T> implements View.OnClickListener {
	private final ListCallback<T> callback;
	private final boolean cancel;
	private final MultiSelectAdapter<T> adapter;
	private final Dialog dialog;
	
	public ConfirmButtonListener(ListCallback<T> callback, MultiSelectAdapter<T> adapter, boolean isCancel, Dialog dialog) {
		this.callback = callback;
		this.cancel = isCancel;
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The callback is called without a null check, so it must be non-null for these buttons.
		if (cancel) {
			callback.onSelected(null);
		} else {
			callback.onSelected(adapter.getSelectedItems());
		}
		if (dialog != null)
			dialog.dismiss();
	}
}
