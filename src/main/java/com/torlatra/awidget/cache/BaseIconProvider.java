/*
 * Abstract base for the icon providers: subclasses supply the placeholder, bitmap and drawable
 * lookups, while this class holds the shared kernel and data model and lazily builds an
 * AtlasHandle plus a map from each item's getRadius() value to its list position. Call
 * ensureCacheLoaded before relying on getCache or getPositionOf. It builds this state once per
 * initialization, and invalidateCache resets it so the next call rebuilds. A provider constructed
 * with a null request source counts as already initialized, so it never builds an atlas.
 */
package com.torlatra.awidget.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.contracts.WidgetModel;

import java.util.ArrayList;

public abstract class BaseIconProvider {
    private final WidgetDefinition source;

    private AtlasHandle iconCache;

    private SparseIntArray indexById;

    protected final Kernel kernel;

    protected final WidgetModel dataSource;

    private boolean initialized;

    private boolean preferCache;

    /**
     * Returns -1 when the item's getRadius() key was not in the model at the last index build;
     * indexById exists only after ensureCacheLoaded has run its build branch.
     */
    protected final int getPositionOf(LauncherItem item) {
        return this.indexById.get(item.getRadius(), -1);
    }

    public abstract Bitmap getPlaceholder();

    public abstract Bitmap loadBitmap(LauncherItem item, Integer viewIndex, boolean large);

    public abstract Drawable loadDrawable(LauncherItem item, Integer viewIndex);

    /**
     * Drops the handle only when it actually holds an atlas, so the next ensureCacheLoaded call
     * rebuilds both index and handle; a handle without an atlas is kept and not retried.
     */
    public final void invalidateCache(boolean onlyCreate) {
        if (iconCache == null) {
            // nothing to do
            return;
        }
        if (iconCache.hasAtlas()) {
            initialized = false;
            iconCache = null;
        }
    }

    public abstract Bitmap loadSmallBitmap(LauncherItem item, Integer viewIndex, boolean large);

    public final Kernel getKernel() {
        return kernel;
    }

    public final WidgetModel getDataSource() {
        return dataSource;
    }

    public BaseIconProvider(Kernel kernel, WidgetModel dataSource, WidgetDefinition requestSource, boolean preferCache) {
        this.kernel = kernel;
        this.dataSource = dataSource;
        this.source = requestSource;
        // A null request source marks the provider initialized up front, so ensureCacheLoaded
        // never creates a handle and always reports false.
        this.initialized = requestSource == null;
        this.preferCache = preferCache;
    }

    /**
     * The first call after construction or invalidation rebuilds the index, where a later
     * duplicate key overwrites an earlier position (keys 7,7 map 7 to 1), then opens a new
     * AtlasHandle and returns whether it has an atlas; later calls only report the current
     * handle's state.
     */
    public boolean ensureCacheLoaded() {
        if (!initialized) {
            initialized = true;
            SparseIntArray newIndex = new SparseIntArray();
            ArrayList<LauncherItem> items = dataSource.getItems();
            int count = items.size();
            for (int i = 0; i < count; i++) {
                LauncherItem item = items.get(i);
                newIndex.put(item.getRadius(), i);
            }
            this.indexById = newIndex;
            iconCache = new AtlasHandle(kernel, source);
            return iconCache.hasAtlas();
        } else {
            return iconCache != null && iconCache.hasAtlas();
        }
    }

    public AtlasHandle getCache() {
        return iconCache;
    }

    public final boolean isPreferCache() {
        return preferCache;
    }
}
