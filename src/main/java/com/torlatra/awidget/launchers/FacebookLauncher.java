/*
 * Opens a social-network profile or messaging screen in the native app when it resolves, otherwise
 * as a web page. openFacebookProfile probes for the app's login activity and package and falls
 * back to the web URL. openDefaultFacebookPage passes a fixed profile id. openMessenger starts its
 * URI without any check.
 */
package com.torlatra.awidget.launchers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.torlatra.awidget.helpers.IntentLauncher;

public class FacebookLauncher {

	/**
	 * The fixed default profile id gets a pages/ path segment before it; any other id is appended
	 * directly to the site root.
	 */
	private static void openFacebookPage(Context context, long profile, boolean newTask) {
	    IntentLauncher.openUri(
		  context, 
		  "http://www.facebook.com/" + (profile == 165514756890114L ? "pages/Example-Page/" : "")  + String.valueOf(profile), 
		  newTask, 
		  false);
	}

	public static void openFacebookProfile(final Context context, long profile, boolean newTask) {
		Intent starter = new Intent();
		starter.setClassName("com.facebook.katana", "com.facebook.katana.LoginActivity");
		starter.putExtra("extra_user_id", profile);
		if (newTask){
			starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		
		PackageManager pm = context.getPackageManager();
	
		// If no activity resolves the login intent, the web page opens instead; that intent only
		// serves as a probe and is never started.
		if (pm.queryIntentActivities(starter, 0).size() == 0){
			openFacebookPage(context, profile, newTask);
		} else {
			try {
				// getPackageInfo throws NameNotFoundException when the package is absent, which
				// also routes to the web page.
				pm.getPackageInfo("com.facebook.katana", 0);
				Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse( "fb://profile/" + String.valueOf(profile)));
				if (newTask){
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(i);
			} catch (PackageManager.NameNotFoundException e) {
				// No Facebook app at all
				openFacebookPage(context, profile, newTask);
			} 
		}
	}

	public static void openDefaultFacebookPage(Context context, boolean newTask){
		openFacebookProfile(context, 165514756890114L, newTask);
	}
	
	/**
	 * Starts the messaging URI directly, without the resolution check used for profiles.
	 */
	public static void openMessenger(Context context, long profile, boolean newTask){
			Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("fb://messaging/" + profile));
			if (newTask){
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(i);
	}	
}
