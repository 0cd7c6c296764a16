/*
 * Caches the device's launcher apps, keyed by component key, together with their icon bitmaps. The
 * app map is filled lazily: ensureLoaded runs loadInstalledApps on first use, which merges newly
 * resolved apps into the map and prunes entries that no longer resolve. lookupItem and getList
 * turn stored launcher keys into LauncherItem objects backed by the cached AppInfo entries, so a
 * custom label set on an AppInfo is kept across reloads. Icons are cached by the app's sortIndex
 * and loaded on a miss.
 */
package com.torlatra.awidget.parts;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.cache.CacheLoader;
import com.torlatra.awidget.helpers.LabelResolver;
import com.torlatra.awidget.helpers.PackageResolver;
import com.torlatra.awidget.launcher.AppInfo;
import com.torlatra.awidget.launcher.LauncherItem;
import com.torlatra.awidget.launcher.LauncherKeys;
import com.torlatra.awidget.utils.StringArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

final public class AppCache {
    private final Kernel kernel;
    /**
     * Null until the first load; after that the same map is updated in place.
     */
    private HashMap<String, AppInfo> appsByKey;
    private List<ResolveInfo> resolveInfos = null;
    private final SparseArray<Bitmap> iconCache = new SparseArray<Bitmap>();


    public AppCache(Kernel kernel) {
        this.kernel = kernel;
    }


    /**
     * Does not trigger a load, so it returns null before the map exists.
     */
    private AppInfo findApp(String pkgName) {
        return appsByKey == null ? null : appsByKey.get(pkgName);
    }


    private void ensureLoaded() {
        if (appsByKey == null) {
            loadInstalledApps();
        }
    }


    /**
     * Returns the cached icon, or else loads it through CacheLoader and caches a non-null result.
     * A failed load returns null and is tried again on the next call.
     */
    public final Bitmap getIcon(AppInfo info) {
        Bitmap bitmap = getCachedIcon(info);
        if (bitmap == null) {
            bitmap = CacheLoader.loadShortcutIcon(this.kernel, info);
            if (bitmap != null) {
                cacheIcon(info, bitmap);
            }
        }

        return bitmap;
    }


    public final LauncherItem lookupItem(String key) {
        // The key's value part names the app; a key without one, or one naming no installed app,
        // gives null.
        final String pkgName = LauncherKeys.getKeyValue(key);

        if (pkgName == null) {
            return null;
        }

        final AppInfo appInfo = lookupApp(pkgName);
        if (appInfo == null) {
            return null;
        }

        final String customLabel = LauncherKeys.getKeyName(key);

        // The key's name becomes the app's custom label only when the key has no body, the app has
        // no label yet and the name is non-empty, so the first such key wins.
        if (LauncherKeys.getKeyBody(key) == null) {
            if (appInfo.getCustomLabel() == null && customLabel != null && customLabel.length() != 0) {
                appInfo.setCustomLabel(customLabel);
            }
        }

        try {
            return new LauncherItem(appInfo, key);
        } catch (JSONException e) {
            Kernel.reportException(e, 70);
        }

        return null;
    }

    public final ArrayList<LauncherItem> getListFromNames(final ArrayList<String> names) {
        return getList(StringArrayUtils.toStringArray(names));
    }

    /**
     * Keys that are null or do not resolve are skipped, so the result can be shorter than names;
     * input order is kept.
     */
    public final ArrayList<LauncherItem> getList(final String[] names) {
        ensureLoaded();

        Kernel.traceLog("AppIconsManager.getList.Start");
        final ArrayList<LauncherItem> list = new ArrayList<LauncherItem>(names.length);
        for (final String key : names) {
            if (key != null) {
                final LauncherItem item = lookupItem(key);
                if (item != null) {
                    list.add(item);
                }
            }
        }

        Kernel.traceLog("AppIconsManager.getList.End");
        return list;
    }


    public final List<ResolveInfo> getResolveInfos() {
        // Only returns what setResolveInfos stored; loadInstalledApps does not set it.
        return resolveInfos;
    }

    public final void cacheIcon(AppInfo info, Bitmap value) {
        if (value != null) {
            iconCache.put(info.sortIndex, value);
        }
    }

    public final void setResolveInfos(List<ResolveInfo> resolveInfos) {
        this.resolveInfos = resolveInfos;
    }

    public final Bitmap getCachedIcon(AppInfo info) {
        return info == null ? null : iconCache.get(info.sortIndex);
    }


    public AppInfo lookupApp(String key) {
        ensureLoaded();
        return findApp(key);
    }


    public final synchronized void loadInstalledApps() {
        Kernel.traceLog("updateListInstalledApplications1");
        if (this.appsByKey == null) {
            this.appsByKey = new HashMap<String, AppInfo>();
        }

        HashMap<String, AppInfo> apps = this.appsByKey;
        List<ResolveInfo> infos = LabelResolver.getLauncherApps(kernel, false);
        for (ResolveInfo info : infos) {
            if (info != null && info.activityInfo != null) {
                String key = AppInfo.getComponentKey(info);
                // Existing entries are kept rather than replaced, which preserves state such as
                // custom labels.
                if (!apps.containsKey(key)) {
                    apps.put(key, new AppInfo(kernel, info));
                }
            }
        }

        // Drop cached apps that no longer resolve
        if (infos.size() < apps.size()) {
            // Keys are collected first and removed afterwards, because removing from the map while
            // iterating its entry set would throw ConcurrentModificationException.
            ArrayList<String> removed = new ArrayList<String>();
            for (Map.Entry<String, AppInfo> entry : apps.entrySet()) {
                if (AppInfo.findResolveInfo(infos, entry.getKey()) == null) {
                    removed.add(entry.getKey());
                }
            }

            for (String key : removed) {
                apps.remove(key);
            }
        }

        Kernel.traceLog("updateListInstalledApplications2");
    }


    /**
     * Uses findApp, so it loads neither the map nor the icon and returns only an icon that is
     * already cached.
     */
    public Bitmap getIconByName(String key) {
        AppInfo info = findApp(key);
        return getCachedIcon(info);
    }


    public Drawable getAppIcon(AppInfo info) {
        return PackageResolver.getIcon(kernel, info.resolveInfo);
    }


    public final ArrayList<AppInfo> getAllApps() {
        ensureLoaded();

        ArrayList<AppInfo> result = null;

        if (appsByKey != null) {
            result = new ArrayList<AppInfo>(appsByKey.size());

            // The order follows HashMap iteration, not any sort order.
            for (Map.Entry<String, AppInfo> item : appsByKey.entrySet()) {
                result.add(item.getValue());
            }
        }

        return result;
    }
}
