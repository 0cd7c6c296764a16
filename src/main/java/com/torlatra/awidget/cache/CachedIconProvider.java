/*
 * Returns bitmaps that already exist and never builds them: for items whose icon name yields a
 * bookmark URL it returns the image the widget manager holds for that URL, else a page-keyed
 * bitmap from the atlas. Large and small requests share loadCachedBitmap and differ only in the
 * flag passed. No drawables are produced.
 */
package com.torlatra.awidget.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.bm.Bookmark;
import com.torlatra.awidget.bm.BookmarkRecord;
import com.torlatra.awidget.contracts.IconInfo;
import com.torlatra.awidget.contracts.WidgetModel;

public class CachedIconProvider extends BaseIconProvider {
    public CachedIconProvider(Kernel kernel, WidgetModel dataSource, WidgetDefinition requestSource) {
        super(kernel, dataSource, requestSource, false);
    }

    /**
     * Any missing link (a "more" action, no icon data, no icon name, no extractable URL) returns
     * null before the atlas is touched. Without an explicit viewIndex, the item's position in the
     * getRadius() index picks the page key.
     */
    private Bitmap loadCachedBitmap(LauncherItem item, Integer viewIndex, boolean large) {
        if (item.action == ActionType.ACTION_MORE) {
            return null;
        }
        IconInfo data = item.getData();
        if (data == null) {
            return null;
        }
        String customIcon = data.getIconName();
        if (customIcon == null) {
            return null;
        }
        String url = Bookmark.extractUrl(customIcon);
        if (url == null) {
            return null;
        }
        BookmarkRecord record = getKernel().getWidgetManager().getImage(url);
        if (record != null) {
            return record.bitmap;
        }
        if (!ensureCacheLoaded()) {
            return null;
        }
        int viewIndexToUse = viewIndex == null ? getPositionOf(item) : viewIndex;
        return getCache().getBitmapByKey(CacheKeys.pageKey(viewIndexToUse));
    }

    @Override
    public Bitmap getPlaceholder() {
        // The placeholder comes from the shared caption logic in IconLoader.
        return IconLoader.loadWidgetBitmap(this);
    }

    @Override
    public Bitmap loadBitmap(LauncherItem item, Integer viewIndex, boolean large) {
        // The caller's large flag is replaced: large requests always pass true, small ones false.
        return loadCachedBitmap(item, viewIndex, true);
    }

    @Override
    public Drawable loadDrawable(LauncherItem item, Integer viewIndex) {
        // nothing to do here
        return null;
    }

    @Override
    public Bitmap loadSmallBitmap(LauncherItem item, Integer viewIndex, boolean large) {
        return loadCachedBitmap(item, viewIndex, false);
    }

}
