/*
 * Builds and remembers one icon bitmap per sub-widget id for the group settings screen. It holds
 * the activity only through a weak reference, so the cache does not keep a finished screen alive.
 * The activity empties the cache on pause and removes single entries when an item is rebuilt.
 */
package com.torlatra.awidget.group;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.torlatra.awidget.cache.IconLoader;
import com.torlatra.awidget.cache.IconRenderer;
import com.torlatra.awidget.parts.BitmapSource;
import com.torlatra.awidget.utils.MiscUtils;

import java.lang.ref.WeakReference;

class GroupBitmapCache implements BitmapSource<GroupWidgetItem> {
    private final WeakReference<ActivityGroupSettings> settingsRef;
    private final SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
    /**
     * Records per id whether the icon was rendered from the label rather than loaded.
     */
    private final SparseBooleanArray bitmapLoaded = new SparseBooleanArray();

    public GroupBitmapCache(ActivityGroupSettings settings) {
        settingsRef = new WeakReference<ActivityGroupSettings>(settings);
    }

    @Override
    public Bitmap toBitmap(GroupWidgetItem content) {
        Bitmap bitmap = bitmaps.get(content.widgetId);
        if (bitmap == null) {
            ActivityGroupSettings settings = settingsRef.get();
            if (settings != null && !MiscUtils.isBitSet(1, content.minHeight))
                bitmap = IconLoader.loadIconBitmap(settings.getKernel(), content);

            if (bitmap == null && settings != null) {
                bitmap = IconRenderer.renderIcon(settings.getKernel(), content.getDisplayLabel(), true, settings.widgetStore.getInfo(), null);
                bitmapLoaded.append(content.widgetId, true);
            } else
                bitmapLoaded.append(content.widgetId, false);

            bitmaps.put(content.widgetId, bitmap);
        }

        return bitmap;
    }

    public void clear() {
        bitmaps.clear();
        bitmapLoaded.clear();
    }

    public void remove(int id) {
        bitmaps.remove(id);
        bitmapLoaded.delete(id);
    }
}
