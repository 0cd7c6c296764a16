/*
 * Shows a modal list in which one tap returns the item through the callback and closes the dialog;
 * cancelling returns null instead. The OK/Cancel footer of the shared layout is hidden because
 * rows act at once.
 */
package com.torlatra.awidget.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;

import java.util.List;

public final class SingleChoiceDialog {
	public static <T> SelectorHandle<Void> show(Activity activity, DialogOptions options, List<T> items, ItemCallback<T> callback) {
		final Dialog dialog = new Dialog(activity, Kernel.getDialogTheme());
		dialog.setContentView(R.layout.unidialog_selector);
		dialog.setTitle(options.title);
		dialog.setOwnerActivity(activity);

		final ListView list = (ListView) dialog.findViewById(R.id.unidialog_listview);		
		final View footer = dialog.findViewById(R.id.unidialog_layout_ok_cancel);
		footer.setVisibility(View.GONE);

		final SingleChoiceAdapter<T> adapter = new SingleChoiceAdapter<T>(activity, items, callback, dialog, options);
		list.setAdapter(adapter);
		
		dialog.setOnCancelListener(new CancelCallbackListener<T>(callback));

		dialog.show();
		// Returns the adapter just set, which is the same object as adapter.
		return (SingleChoiceAdapter<T>)list.getAdapter();
	}
}
