/*
 * Builds and launches call intents aimed at specific calling apps. An ActionType maps to a row of
 * callTargets, and createCallIntent builds the intent from it. startCall wraps a phone number into
 * a tel URI before launching, and isCallAppAvailable asks the package manager whether any activity
 * handles the intent.
 */
package com.torlatra.awidget.launchers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.helpers.IntentFactory;

import java.util.List;

public class CallIntents{
	/**
	 * Each row holds a package name and an activity class; getTargetIndex supplies the row index.
	 */
	private static String[][]  callTargets = new String[][]{
		new String[]{"com.skype.raider", "com.skype.raider.Main"}, // Skype
		new String[]{"com.viber.voip", "com.viber.voip.phone.PhoneActivity"}, // Viber
	};
	
	
	/**
	 * Only the two call action types map to rows 0 and 1; every other type returns -1.
	 */
	private static int getTargetIndex(ActionType type){
		int targetIndex = -1;
		switch (type){
		case ACTION_CALL_SKYPE_OUT:
			targetIndex = 0;
			break;
		case ACTION_CALL_VIBER:
			targetIndex = 1;
			break;
		}
		
		return targetIndex;
	}
	
	public static Intent createCallIntent(ActionType type, boolean newTask, Uri phone){
		
		int targetIndex = getTargetIndex(type);
		// A -1 index makes unsupported action types produce no intent.
		if (targetIndex == -1){
			return null;
		}
		
		Intent callIntent;

		// The second target uses ACTION_VIEW on its welcome activity instead of its callTargets
		// row; the first uses the privileged call action on its row's class.
		if (type == ActionType.ACTION_CALL_VIBER){
			callIntent = new Intent(Intent.ACTION_VIEW);
			callIntent.setClassName("com.viber.voip", "com.viber.voip.WelcomeActivity");
			callIntent.setData(phone);
			if (newTask){
				callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		} else {
			callIntent = new Intent("android.intent.action.CALL_PRIVILEGED");
			callIntent.setClassName(callTargets[targetIndex][0], callTargets[targetIndex][1]);
			callIntent.setData(phone);
			if (newTask){
				callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		
		return callIntent;
	}
	
	public static void startCall(Context context, ActionType action, String phoneNumber, boolean newTask) {
		Uri uri = IntentFactory.telUri(phoneNumber);
		// A null tel URI means nothing is started.
		if (uri != null) {
			Intent intent = createCallIntent(action, newTask, uri);
			context.startActivity(intent);
		}
	}
	
	public static boolean isCallAppAvailable(ActionType type, Context context) {
		// The intent carries no data, so resolution depends only on the target component.
		Intent intent = createCallIntent(type, false, null);
		List<ResolveInfo> packages = context.getPackageManager().queryIntentActivities(intent, 0);
		return packages != null && packages.size() != 0;
	}
	
}
