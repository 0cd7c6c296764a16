/*
 * Wraps one resolved launchable activity with an optional custom label and a numeric index. The
 * index comes from the kernel's preview cache for the activity's "package:class" component key and
 * is fixed at construction. It serves as the badge count, and AppRowAdapter uses it as the key for
 * its icon cache. Static helpers map between ResolveInfo entries, component keys and stored
 * launcher keys. Natural ordering compares labels case-sensitively, and comparing with anything
 * but an AppInfo throws ClassCastException.
 */
package com.torlatra.awidget.launcher;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.contracts.Badged;
import com.torlatra.awidget.contracts.Labeled;

import java.util.List;

public final class AppInfo implements Labeled, Badged, Comparable {

    public final ResolveInfo resolveInfo;
    public final int sortIndex;

    private String customLabel = null;

    public AppInfo(Context context, ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
        Kernel kernel = Kernel.getInstance(context);
        this.sortIndex = kernel.getPreviewCache().getIdFor(getComponentName());
    }

    /**
     * Strips any settings prefix and "=name" suffix from a stored launcher key, then looks up the
     * same preview-cache id the constructor assigns.
     */
    public static int findIndex(Kernel kernel, String componentKey) {
        String component = LauncherKeys.getKeyValue(componentKey);
        return kernel.getPreviewCache().getIdFor(component);
    }

    /**
     * Scans the list and returns the first entry whose component key matches, skipping null
     * entries, or null when none match. componentName must be non-null, since equals is called on
     * it.
     */
    public static ResolveInfo findResolveInfo(List<ResolveInfo> resolves,
                                              String componentName) {
        ResolveInfo resolveInfo = null;
        for (ResolveInfo i : resolves) {
            if (i == null) continue;
            String key = getComponentKey(i);
            if (componentName.equals(key)) {
                resolveInfo = i;
                break;
            }
        }
        return resolveInfo;
    }

    public static String getComponentKey(ResolveInfo resolveInfo) {
        ActivityInfo ai = resolveInfo.activityInfo;
        return ai == null ? null : LauncherKeys.joinComponent(ai.packageName, ai.name);
    }

    public int compareLabel(AppInfo item) {
        String l1 = getLabel();
        String l2 = item.getLabel();
        return l1.compareTo(l2);
    }

    @Override
    public String getLabel() {
        // Falls back to the activity class name, then to an empty string, so the result is never
        // null.
        if (customLabel != null) return customLabel;
        return resolveInfo.activityInfo.name != null ? resolveInfo.activityInfo.name : "";
    }

    public final void setCustomLabel(String value) {
        customLabel = value;
    }

    public final String getCustomLabel() {
        return customLabel;
    }

    public final String getStorageKey() {
        return LauncherKeys.joinKey(getComponentName(), getCustomLabel());
    }

    @Override
    public int compareTo(Object o) {
        return compareLabel((AppInfo) o);
    }

    public String getComponentName() {
        return getComponentKey(resolveInfo);
    }

    @Override
    public int getBadgeCount() {
        return sortIndex;
    }
}
