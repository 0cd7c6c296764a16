/*
 * Icon provider for launcher-style items that prefers the atlas and falls back to live sources.
 * Drawables come from loadIconDrawable, which picks a bitmap by launcher label or custom icon name
 * and wraps it with DrawableFactory. Bitmaps come from atlas page keys or, without an atlas, from
 * the group item's contact photo or custom image. Item data is cast to GroupWidgetItem, so callers
 * must pass items whose data is that type.
 */
package com.torlatra.awidget.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.contracts.IconInfo;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.group.GroupWidgetItem;
import com.torlatra.awidget.launcher.LauncherHelper;
import com.torlatra.awidget.launcher.LauncherKeys;
import com.torlatra.awidget.render.DrawableFactory;
import com.torlatra.awidget.utils.MiscUtils;

public class LauncherIconProvider extends BaseIconProvider {

    public LauncherIconProvider(Kernel kernel, WidgetModel dataSource, WidgetDefinition requestSource) {
        super(kernel, dataSource, requestSource, true);
    }

    @Override
    public Bitmap getPlaceholder() {
        return IconLoader.loadWidgetBitmap(this);
    }

    @Override
    public Drawable loadDrawable(LauncherItem item, Integer ignore) {
        int actionId = item.getActionId();
        String label = item.getIconName();
        String customIcon = item.getDetail();

        return loadIconDrawable(actionId, label, customIcon);
    }

    /**
     * Action id 0 means a launcher entry: a null label, or one with no LauncherKeys value, gives
     * null, and the label itself (not its key value) is the lookup name. Any other id uses
     * customIcon, and a null customIcon passes a null bitmap to DrawableFactory.
     */
    public Drawable loadIconDrawable(int actionId, String label, String customIcon) {
        if (actionId == 0) {
            if (label == null || LauncherKeys.getKeyValue(label) == null) {
                return null;
            }

            Bitmap loaded = loadLauncherBitmap(label);
            return DrawableFactory.createDrawable(kernel, loaded, actionId, dataSource);
        } 
        
        return DrawableFactory.createDrawable(kernel, customIcon != null ? loadLauncherBitmap(customIcon) : null, actionId, dataSource);
    }

    /**
     * When an atlas exists, its result is returned even on a miss; the live launcher icon is used
     * only when no atlas is available.
     */
    private Bitmap loadLauncherBitmap(String launcher) {
        if (ensureCacheLoaded()) {
            return this.getCache().getBitmap(launcher);
        } else {
            return LauncherHelper.getLauncherIcon(launcher, getKernel());
        }
    }

    @Override
    public Bitmap loadBitmap(LauncherItem item, Integer viewIndex, boolean large) {
        IconInfo data = item.getData();
        if (data == null) {
            return null;
        }

        // With an atlas, the page key from viewIndex or the item's position decides the result,
        // and the live path below is never reached.
        if (ensureCacheLoaded()) {
            int viewIndexToUse = viewIndex == null ? getPositionOf(item) : viewIndex;
            return getCache().getBitmapByKey(CacheKeys.pageKey(viewIndexToUse));
        }

        GroupWidgetItem progItem = (GroupWidgetItem) data;
        // When MiscUtils.isBitSet(1, minHeight) is true, no icon is loaded.
        return MiscUtils.isBitSet(1, progItem.minHeight) ? null : IconLoader.loadIconBitmap(kernel,
                progItem);
    }

    @Override
    public Bitmap loadSmallBitmap(LauncherItem item, Integer ignore, boolean large) {
        IconInfo data = item.getData();
        if (data == null) {
            return null;
        }

        // Small icons never consult the atlas.
        GroupWidgetItem progItem = (GroupWidgetItem) data;
        return MiscUtils.isBitSet(1, progItem.minHeight) ? null : IconLoader.loadIconBitmap(kernel,
                progItem);
    }

}
