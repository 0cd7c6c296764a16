/*
 * Stores and edits the contact selector's group and account filters as string preferences. The
 * group filter is a single value. The account filter is one account name per line, and having none
 * stored means every account is active. The picker dialogs load the current groups or accounts and
 * send the choice to the listeners, which pass it back to the activity.
 */
package com.torlatra.awidget.parts;

import android.app.Activity;
import android.content.Context;

import com.torlatra.awidget.PreferenceKeys;
import com.torlatra.awidget.R;
import com.torlatra.awidget.utils.DialogOptions;
import com.torlatra.awidget.utils.ItemCallback;
import com.torlatra.awidget.utils.ListCallback;
import com.torlatra.awidget.utils.MultiChoiceDialog;
import com.torlatra.awidget.utils.SingleChoiceDialog;
import com.torlatra.awidget.utils.TextLines;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class ContactSelectorFilters {

	public static String getGroupFilter(Context context) {
		return PreferenceKeys.getStringPref(context, "ContactSelectorFilterGroup");
	}

	/**
	 * Returns null when nothing is stored. Otherwise it returns the set of trimmed, non-empty
	 * lines, so " a\n\n b " gives {a, b}.
	 */
	public static HashSet<String> getAccountFilters(Activity activity) {
		String accounts = PreferenceKeys.getStringPref(activity, "ContactSelectorFilterAccount");

		if (accounts != null) {
			String[] values = accounts.trim().split("\n");
			HashSet<String> result = new HashSet<String>();
			for (String value : values) {
				value = value.trim();
				if (value.length() != 0) {
					result.add(value);
				}
			}

			return result;
		}

		return null;
	}

	public static void setGroupFilter(Context context, String value) {
		// null is stored as an empty string.
		if (value == null) {
			value = "";
		}

		PreferenceKeys.putStringPref(context, "ContactSelectorFilterGroup", value);
	}

	public static void showGroupPicker(final ActivitySelectContacts activity) {
		ItemCallback<ContactGroup> callback = new GroupSelectionListener(activity);
		ArrayList<ContactGroup> groups = ContactsHelper.loadContactGroups((Activity) activity);

		SingleChoiceDialog.show(activity,
				new DialogOptions(activity.getString(R.string.contacts_selector_select_group), false, false),
				groups, callback);
	}

	public static void showAccountPicker(final ActivitySelectContacts activity, HashSet<String> defaults) {
		ListCallback<String> callback = new AccountSelectionListener(activity);
		ArrayList<String> accounts = ContactsHelper.listAccountNames(activity);
		ArrayList<String> activeAccounts = new ArrayList<String>();
		for (String account : accounts) {
			// Null defaults mark every account as checked.
			if (defaults == null || defaults.contains(account)) {
				activeAccounts.add(account);
			}
		}

		MultiChoiceDialog.showMultiSelect(activity,
				new DialogOptions(activity.getString(R.string.contacts_selector_select_accounts), false, false),
				accounts, callback, activeAccounts);
	}

	public static void saveAccountFilter(ActivitySelectContacts activity, List<String> value) {
		String strValue = null;
		if (value != null) {
			// Choosing exactly as many names as there are accounts stores null, meaning all
			// accounts. For example, 3 of 3 stores null, while 2 of 3 stores the joined names.
			if (ContactsHelper.listAccountNames(activity).size() != value.size()) {
				strValue = TextLines.joinLines(value);
				// A blank join is stored as null as well.
				if (strValue != null && strValue.trim().length() == 0) {
					strValue = null;
				}
			}
		}

		PreferenceKeys.putStringPref(activity, "ContactSelectorFilterAccount", strValue);
	}
}
