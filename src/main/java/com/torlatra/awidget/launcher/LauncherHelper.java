/*
 * Helpers for picking launcher entries. One finds an icon for a stored launcher key; the other
 * builds the label-sorted list of installed apps minus the excluded keys.
 */
package com.torlatra.awidget.launcher;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.actions.ActionIcons;
import com.torlatra.awidget.parts.AppCache;
import com.torlatra.awidget.helpers.LabelResolver;

import java.util.ArrayList;
import java.util.Collections;

public class LauncherHelper {

    public static Bitmap getLauncherIcon(String launcher, Kernel kernel) {
        AppCache cache = kernel.getPartsAb();
        String key = LauncherKeys.getKeyValue(launcher);
        AppInfo appInfo = cache.lookupApp(key);
        // A key with no matching cached app falls back to a package icon loaded from the full key
        // string.
        return appInfo == null
                ? ActionIcons.loadPackageIcon(kernel, launcher)
                : cache.getIcon(appInfo);
    }

    public static final void collectLauncherItems(Kernel kernel, ArrayList<String> excludeKeys,
                                                  ArrayList<AppInfo> outputItems) {
        ArrayList<AppInfo> packages = kernel.getPartsAb().getAllApps();
        if (packages != null) {
            PackageManager pm = kernel.getPackageManager();
            int to = packages.size();
            for (int i = 0; i < to; i++) {
                AppInfo appInfo = packages.get(i);
                // binarySearch only gives correct answers when excludeKeys is sorted in natural
                // string order.
                if (excludeKeys != null
                        && Collections.binarySearch(excludeKeys, appInfo.getComponentName()) >= 0) continue;
                // Missing labels are resolved through the package manager and written onto the
                // cached AppInfo itself, so later calls reuse them.
                if (appInfo.getCustomLabel() == null) {
                    appInfo.setCustomLabel(LabelResolver.getAppLabel(pm, appInfo.resolveInfo));
                }
                outputItems.add(appInfo);
            }
            // The whole output list is sorted, including anything it held before the call. A sort
            // failure is reported, and the method still returns normally.
            try {
                Collections.sort(outputItems, new LabelComparator());
            } catch (Exception e) {
                Kernel.reportException(e, 126);
            }
        }
    }
}
