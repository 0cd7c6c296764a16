/*
 * Derives a launcher key for an activity resolved by the package manager. It combines the
 * component key from AppInfo with the given type. It returns null when AppInfo yields no component
 * key.
 */
package com.torlatra.awidget.actions;

import android.content.pm.ResolveInfo;

import com.torlatra.awidget.launcher.AppInfo;
import com.torlatra.awidget.launcher.LauncherKeys;

public class AppLabelResolver {

    public static String resolveAppName(ResolveInfo info, String type) {
        String key = AppInfo.getComponentKey(info);
        if (key != null) {
            return LauncherKeys.buildKey(key, type, null);
        } else {
            return null;
        }
    }
}
