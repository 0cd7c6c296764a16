/*
 * Handles the pick made in the group action dialog. It chooses the email or SMS recipient list by
 * the picked item's kind, then opens a multi-select dialog over that list, and the confirmed
 * selection goes to a RecipientsSender of the same kind.
 */
package com.torlatra.awidget.group;

import android.app.Activity;

import com.torlatra.awidget.R;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.utils.BackupFileItem;
import com.torlatra.awidget.utils.DialogOptions;
import com.torlatra.awidget.utils.ItemCallback;
import com.torlatra.awidget.utils.MultiChoiceDialog;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;

class ActionClickListener implements ItemCallback<BackupFileItem> {
	private final Activity activity;
	private final ArrayList<BackupFileItem> emailItems;
	private final ArrayList<BackupFileItem> smsItems;

	public ActionClickListener(Activity activity, ArrayList<BackupFileItem> smsItems, ArrayList<BackupFileItem> emailItems) {
		this.activity = activity;
		this.emailItems = emailItems;
		this.smsItems = smsItems;
	}

	@Override
	public void onValue(BackupFileItem item) {
		if (item != null) {
			// Only SEND_EMAIL selects the email list; both SMS kinds share smsItems.
			ArrayList<BackupFileItem> items = item.kind==RecipientsSender.SEND_EMAIL?emailItems:smsItems;
			// When there are no recipients of that kind, no dialog is shown.
			if (items.isEmpty()) return;
			RecipientsSender handler = new RecipientsSender(activity, item.kind);
			String title = Phrase.from(ResourceStrings.getString(activity, R.string.select_recepients)).put("items", item.title).format().toString();
			MultiChoiceDialog.showMultiSelectAll(activity, new DialogOptions(title, false, true), items, handler, true);
		}
	}
}
