/*
 * Shows a modal expandable list of groups and their children, with every group opened from the
 * start. A tap on a row reports its item through the callback and closes the dialog, and
 * cancelling reports null. The dialog title comes from groupOptions; childOptions only affects
 * child rows.
 */
package com.torlatra.awidget.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ExpandableListView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;

import java.util.List;

public class TwoLevelSelectorDialog {

	public static <TGroup, TItem> SelectorHandle<Void> showTwoLevelSelector(Activity activity, DialogOptions groupOptions, DialogOptions childOptions, List<TGroup> groups, ChildProvider<TGroup, TItem> childProvider, ItemCallback<TItem> callback) {

		final Dialog dialog = new Dialog(activity, Kernel.getDialogTheme());
		dialog.setContentView(R.layout.unidialog_two_level_selector);
		dialog.setTitle(groupOptions.title);
		dialog.setOwnerActivity(activity);

		// The layout must contain an ExpandableListView with the android.R.id.list id.
		final ExpandableListView list = (ExpandableListView) dialog.findViewById(android.R.id.list);

		final TwoLevelAdapter<TGroup, TItem> adapter = new TwoLevelAdapter<TGroup, TItem>(activity, groups, callback, dialog, groupOptions, childOptions, childProvider);
		list.setAdapter(adapter);
		
		// Groups are expanded after setAdapter, which is what gives the list its groups. The loop
		// counts the list as given here, so groups added to it later are not expanded.
		for (int i = 0; i < groups.size(); i++)
			list.expandGroup(i);

		dialog.setOnCancelListener(new CancelCallbackListener<TItem>(callback));

		dialog.show();

		return adapter;
	}
}
