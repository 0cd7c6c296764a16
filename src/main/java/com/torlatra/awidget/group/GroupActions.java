/*
 * Shows the actions available for a contact group. show gathers the group's email and SMS
 * recipients and builds one dialog row per action, each with a subtitle that lists that action's
 * recipients. It passes the pick to ActionClickListener, which opens the recipient picker and then
 * hands the chosen recipients to RecipientsSender.
 */
package com.torlatra.awidget.group;

import android.app.Activity;
import android.content.res.Resources;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.R;
import com.torlatra.awidget.WidgetFactory;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.parts.ShortcutPrefs;
import com.torlatra.awidget.shortcut.ContactShortcut;
import com.torlatra.awidget.utils.BackupFileItem;
import com.torlatra.awidget.utils.BitmapUtils;
import com.torlatra.awidget.utils.DialogOptions;
import com.torlatra.awidget.utils.SingleChoiceDialog;

import java.util.ArrayList;
import java.util.HashSet;

public class GroupActions {
	/**
	 * These three arrays are read by the same index, so they must keep the same length and order;
	 * each type value also becomes the row's kind.
	 */
	private static final int actionTypes[] = {RecipientsSender.SEND_SMS_SEMICOLON, RecipientsSender.SEND_SMS_COMMA, RecipientsSender.SEND_EMAIL};
	private static final int actionLabels[] = {R.string.mi_at_sms_semicolon, R.string.mi_at_sms_comma, R.string.action_name_email};
	private static final int actionIcons[] = {R.drawable.sms, R.drawable.sms, R.drawable.email};

	public static void show(Activity owner, GroupStore g) {
		ArrayList<BackupFileItem> emailItems = new ArrayList<BackupFileItem>();
		ArrayList<BackupFileItem> smsItems = new ArrayList<BackupFileItem>();
		collectRecipients(owner, g, emailItems, smsItems);

		Resources r = Kernel.getInstance(owner).getResourcesCompat();

		ArrayList<BackupFileItem> actionItems = new ArrayList<BackupFileItem>();
		for (int i = 0; i < actionTypes.length; i++) {
			// Email rows list the email recipients, and both SMS rows list the same SMS
			// recipients.
			actionItems.add(new BackupFileItem(actionTypes[i], owner.getString(actionLabels[i]),
					BitmapUtils.drawableToBitmap(r, r.getDrawable(actionIcons[i])), null,
					ShortcutPrefs.joinItems(owner, actionTypes[i] == RecipientsSender.SEND_EMAIL ? emailItems : smsItems, new LabelProvider())));
		}
		ActionClickListener listener = new ActionClickListener(owner, smsItems, emailItems);
		DialogOptions options = new DialogOptions(owner.getString(R.string.select_group_action), true, true);
		SingleChoiceDialog.show(owner, options, actionItems, listener);
	}

	/**
	 * Converts each group entry to its contact shortcut and adds that shortcut's email and SMS
	 * actions to the matching list. Entries with no data and actions of other types are skipped.
	 */
	private static void collectRecipients(Activity owner, GroupStore g, ArrayList<BackupFileItem> emailItems, ArrayList<BackupFileItem> smsItems) {
		HashSet<String> added = new HashSet<String>();
		ArrayList<LauncherItem> items = g.loadItems(owner);
		for (int i = 0, n = items.size(); i < n; i++) {
			ContactShortcut c = WidgetFactory.convertToShortcut(Kernel.getInstance(owner), items.get(i), g);

			ArrayList<LauncherItem> items2 = c.loadItems(owner);
			for (int k = 0, size2 = items2.size(); k < size2; k++) {
				LauncherItem item = items2.get(k);
				if (!item.isDataEmpty()) {
					ArrayList<BackupFileItem> targetItems = item.action == ActionType.ACTION_EMAIL?emailItems:(item.action == ActionType.ACTION_SMS?smsItems:null);
					// One set covers both lists, so a repeated icon name is added only once, to
					// whichever list reached it first.
					if (targetItems != null && !added.contains(item.getIconName())) {
						// Ids count up from 0 within each list; for example, the third SMS
						// recipient gets 2.
						targetItems.add(new BackupFileItem(targetItems.size(), c.getDisplayTitle(owner), null, item.getIconName(), item.getIconName()));
						added.add(item.getIconName());
					}
				}
			}
		}
	}
}
