/*
 * Reads app labels, lists launchable activities, launches apps, and checks or opens package
 * details through PackageManager. getLauncherApps keeps its query result in the Kernel's parts
 * holder so later calls can skip the query. launchApp prefers an explicit launcher component and
 * falls back to the package's default launch intent when starting that component throws.
 */
package com.torlatra.awidget.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.utils.MiscUtils;

import java.util.List;

public final class LabelResolver {

    /**
     * Tries the activity's own label resource from the app's resources first; any exception,
     * including a zero or missing labelRes, falls back to the application label.
     */
    public static String getAppLabel(PackageManager pm, ResolveInfo info) {
        String label;

        try {
            Resources res = pm
                    .getResourcesForApplication(info.activityInfo.applicationInfo);
            label = res.getString(info.activityInfo.labelRes);

        } catch (Exception ex) {
            label = pm.getApplicationLabel(info.activityInfo.applicationInfo)
                    .toString();
        }
        return label;
    }
    
    /**
     * Returns null when the package is not installed.
     */
    public static String getPackageLabel(PackageManager pm, String packageName) {
    	
        String label = null;
        try {
        	
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            
            label = pm.getApplicationLabel(appInfo).toString();
            
        } catch (final PackageManager.NameNotFoundException ignored) {}
        
        return label;
    }

    /**
     * The cache is used only when useCache is set and it holds a non-null list; a fresh query
     * always replaces the cache, even when useCache is false.
     */
    public static List<ResolveInfo> getLauncherApps(Kernel widget,
            boolean useCache) {
        List<ResolveInfo> result = null;

        if (useCache) {
            result = widget.getPartsAb().getResolveInfos();
            if (result != null) {
                return result;
            }
        }

        PackageManager packageManager = widget.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);

        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        result = packageManager.queryIntentActivities(mainIntent, 0);

        widget.getPartsAb().setResolveInfos(result);

        return result;
    }

    public static void launchApp(Context context, ResolveInfo info,
            boolean newTask, boolean vibrate) {
		if (vibrate) {
			MiscUtils.vibrateShort(context);
		}

		PackageManager packageManager = context.getPackageManager();

        String packageName = info.activityInfo.packageName;
        String activityName = info.activityInfo.name;

		Intent intent;
		ComponentName cn;

		// Without an activity name, the package's own launch intent is used, and only the newTask
		// flag is added to it.
		if (activityName == null) {
			intent = packageManager.getLaunchIntentForPackage(packageName);
		} else {
            cn = new ComponentName(packageName, activityName);
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            intent.setComponent(cn);
            // setFlags replaces any earlier flags, so explicit launches always get a new task, and
            // the newTask check below changes nothing for them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }

		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
		}

		try {
			context.startActivity(intent);
		} catch (Exception e1) {

			Kernel.logException(e1);

			// Fall back to the package's default launch intent
			try {
				// A second failure is reported with the package name instead of being thrown.
				context.startActivity(packageManager.getLaunchIntentForPackage(packageName));
			} catch (Exception e2) {
				Kernel.reportExceptionWithContext(e2, 132, packageName);
			}
		}
	}

    public static boolean isPackageInstalled(Context context, String packageName) {
		// Starts as true and only NameNotFoundException clears it, so other lookup errors
		// propagate instead.
		boolean found = true;
		
		try {
			
            // Only the absence of NameNotFoundException matters here.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            
		} catch (PackageManager.NameNotFoundException e) {
			found = false;
		}
		return found;
	}

    public static void openAppSettings(Context context, String dataKey) {
    	
    	Intent intent = new Intent();
    	intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    	// dataKey is used as the package name, so com.example.app opens package:com.example.app on
    	// the app details screen.
    	intent.setData(Uri.parse("package:" + dataKey));
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);			
	}
}
