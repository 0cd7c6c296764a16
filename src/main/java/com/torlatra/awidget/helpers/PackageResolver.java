/*
 * Resolves a stored component key to its activity and loads activity icons through PackageManager.
 */
package com.torlatra.awidget.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.launcher.LauncherKeys;

public class PackageResolver {

	/**
	 * The key's tail is the package and its head is the class; resolveActivity returns null when
	 * no installed activity matches.
	 */
	public static ResolveInfo resolveComponent(PackageManager pm, String componentName) {
       
		String pkgName = LauncherKeys.getKeyTail(componentName);
		String className = LauncherKeys.getKeyHead(componentName);
		
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(pkgName, className));
		
		return pm.resolveActivity(intent, 0);		
	}
	
	public static Drawable getIcon(Context context, ResolveInfo info) {
		return info.loadIcon(context.getPackageManager());
	}
}
