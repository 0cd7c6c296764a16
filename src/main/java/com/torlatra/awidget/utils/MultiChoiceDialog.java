/*
 * Shows a modal checkbox list over an activity and reports the final selection through a
 * ListCallback. Both public entry points go through buildDialog and differ only in how the first
 * ticks are given: as a list of items, or as a Boolean meaning all or none. The OK button, the
 * Cancel button and a back-press cancel each end in an onSelected call.
 */
package com.torlatra.awidget.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;

import java.util.List;

public class MultiChoiceDialog {

	/**
	 * selectedObject is an Object so it can carry either form; MultiSelectAdapter checks its
	 * runtime type.
	 */
	private static <T> SelectorHandle<Void> buildDialog(Activity activity, DialogOptions options, List<T> items, ListCallback<T> callback, Object selectedObject) {
		final Dialog dialog = new Dialog(activity, Kernel.getDialogTheme());
		dialog.setContentView(R.layout.unidialog_selector);
		dialog.setTitle(options.title);
		dialog.setOwnerActivity(activity);

		ListView list = (ListView) dialog.findViewById(R.id.unidialog_listview);
		
		MultiSelectAdapter<T> adapter = new MultiSelectAdapter<T>(activity, items, selectedObject, options);
		list.setAdapter(adapter);

		((Button) dialog.findViewById(R.id.unidialog_button_ok)).setOnClickListener(new com.torlatra.awidget.utils.ConfirmButtonListener<T>(callback, adapter, false, dialog));
		((Button) dialog.findViewById(R.id.unidialog_button_cancel)).setOnClickListener(new com.torlatra.awidget.utils.ConfirmButtonListener<T>(callback, adapter, true, dialog));
		
		// A back press reports null through this listener, just like the Cancel button.
		dialog.setOnCancelListener(new CancelSelectionListener<T>(callback));
		
		dialog.show();
		// The adapter doubles as the returned handle, since it implements SelectorHandle.
		return adapter;
	}
	
	/**
	 * Only lists whose class extends AbstractCollection, such as ArrayList, are read for the first
	 * ticks; any other List, or null, starts with nothing ticked.
	 */
	public static <T> SelectorHandle<Void> showMultiSelect(Activity activity, DialogOptions options, List<T> items, ListCallback<T> callback, List<T> selectedItems) {
		return buildDialog(activity, options, items, callback, selectedItems);
	}

	/**
	 * true starts with every item ticked, false with none.
	 */
	public static <T> SelectorHandle<Void> showMultiSelectAll(Activity activity, DialogOptions options, List<T> items, ListCallback<T> callback, boolean defaultValue) {
		return buildDialog(activity, options, items, callback, defaultValue);
	}

}
