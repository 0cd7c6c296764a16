/*
 * Sends an SMS or an email to the recipients confirmed in the multi-select dialog. The type
 * constants also serve as the action ids of the group action rows.
 */
package com.torlatra.awidget.group;

import android.app.Activity;
import android.os.Build;

import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.helpers.IntentLauncher;
import com.torlatra.awidget.utils.BackupFileItem;
import com.torlatra.awidget.utils.ListCallback;

import java.util.List;

class RecipientsSender implements ListCallback<BackupFileItem> {
	public static final int SEND_SMS_SEMICOLON = 0;
	public static final int SEND_SMS_COMMA = 1;
	public static final int SEND_EMAIL = 2;
	private final Activity activity;
	private final int type;

	public RecipientsSender(Activity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onSelected(List<BackupFileItem> items) {
		// Nothing is sent for a null or empty selection, and a type other than the three constants
		// sends nothing either.
		if (items == null || items.isEmpty()) return;
		int itemsCount = items.size();
		switch (type) {
			case SEND_SMS_SEMICOLON:
			case SEND_SMS_COMMA: {
				StringBuilder sb = new StringBuilder();
				// Each tag must be a String, or the cast throws. Tags "a", "b" and "c" give
				// "a,b,c" for SEND_SMS_COMMA and "a;b;c" for SEND_SMS_SEMICOLON.
				sb.append((String) items.get(0).tag);
				for (int i = 1; i < itemsCount; i++) {
					sb.append(type == SEND_SMS_COMMA ? ',' : ';').append((String) items.get(i).tag);
				}
				IntentLauncher.startSms(activity, sb.toString(), true, false, null);
				// Records which separator was used, together with the device maker.
				Analytics.trackGroupSms(type==SEND_SMS_SEMICOLON?';':',', Build.MANUFACTURER);
			} break;
			case SEND_EMAIL: {
				String[] itemAddrs = new String[itemsCount];
				for (int i = 0; i < itemsCount; i++) {
					itemAddrs[i] = (String) items.get(i).tag;
				}
				IntentLauncher.sendEmail(activity, itemAddrs, null, false, true, false, null);
			} break;
		}
	}
}
