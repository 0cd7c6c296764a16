/*
 * Handles a tap on a single-choice row. It reads the item that GalleryViewHolder.bindItem stored
 * as the title's tag, passes it to the callback, and then dismisses the dialog. A null callback or
 * a null dialog is skipped, which lets the folder activity use it with no dialog.
 */
package com.torlatra.awidget.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlatra.awidget.R;

public final class RowClickListener<T> implements View.OnClickListener {

	private final ItemCallback<T> callback;
	private final Dialog dialog;
	
	public RowClickListener(Dialog dialog, ItemCallback<T> callback)
	{
		this.dialog = dialog;
		this.callback = callback;
	}
	
	@Override
	public void onClick(View v) {
		if (v != null) {
			// The clicked view must be a RelativeLayout that contains the title view.
			final RelativeLayout linearLayout = (RelativeLayout)v;
			final TextView text = (TextView)linearLayout.findViewById(R.id.unidialog_text);
			@SuppressWarnings("unchecked")
			final T tag = (T)text.getTag();
			if (callback != null)
				callback.onValue(tag);
			if (dialog != null)
				dialog.dismiss();
		}
	}
}
