/*
 * Background loader for AsyncItemLoader. doInBackground builds a map from each item to a label and
 * an icon. onPostExecute then writes them into the app cache and the AppInfo custom labels on the
 * main thread, and calls the loader's callback.
 */
package com.torlatra.awidget.launcher;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.cache.CacheLoader;
import com.torlatra.awidget.contracts.Labeled;
import com.torlatra.awidget.helpers.LabelResolver;

import java.util.HashMap;
import java.util.Map;

class LoadItemsTask extends AsyncTask<Void, Void, HashMap<Labeled, ItemIconLabel>> {

    final AsyncItemLoader loader;
    private final Kernel kernel;

    public LoadItemsTask(AsyncItemLoader loader, Kernel kernel) {
        super();
        this.loader = loader;
        this.kernel = kernel;
    }

    protected HashMap<Labeled, ItemIconLabel> loadItems(Void... params) {
        HashMap<Labeled, ItemIconLabel> iconMap = new HashMap<>();
        PackageManager pm = kernel.getPackageManager();
        for (Object object : loader.items) {
            Labeled item = (Labeled) object;
            final AppInfo appInfo = loader.converter.toAppInfo(item);
            // Cancellation is checked once per item. A cancelled run returns null, so applyResults
            // writes nothing and does not call the callback.
            if (isCancelled()) return null;
            String label = item.getLabel();
            Bitmap icon = kernel.getPartsAb().getCachedIcon(appInfo);
            // Items that already have both a label and a cached icon are skipped, so the reload
            // flags only matter for items missing one of them.
            if (label != null && icon != null) {
                continue;
            }
            if (label == null || loader.reloadLabels) {
                label = LabelResolver.getAppLabel(pm, appInfo.resolveInfo);
            }
            if (icon == null || loader.reloadIcons) {
                icon = CacheLoader.loadShortcutIcon(kernel, appInfo);
            }
            // The map is keyed by the item object, so an item listed twice ends up as one entry.
            iconMap.put(item, new ItemIconLabel(label, icon));
        }
        return iconMap;
    }

    protected void applyResults(HashMap<Labeled, ItemIconLabel> iconMap) {
        if (iconMap != null) {
            for (Map.Entry<Labeled, ItemIconLabel> entry : iconMap.entrySet()) {
                AppInfo info = loader.converter.toAppInfo(entry.getKey());
                loader.kernel.getPartsAb().cacheIcon(info, entry.getValue().icon);
                info.setCustomLabel(entry.getValue().label);
            }
            // Runs even when the map is empty.
            loader.callback.accept(null);
        }
    }

    @Override
    protected HashMap<Labeled, ItemIconLabel> doInBackground(Void... params) {
        return loadItems(params);
    }

    @Override
    protected void onPostExecute(HashMap<Labeled, ItemIconLabel> result) {
        applyResults(result);
    }
}
