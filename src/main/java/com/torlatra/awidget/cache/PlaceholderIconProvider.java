/*
 * Icon provider that resolves each item through its launcher key value: first the kernel parts
 * lookup by name, then the atlas page, then the installed app's icon. When the key names no known
 * app and external storage is unavailable, it substitutes a text bitmap for the no-SD-card
 * message, drawn once and reused. No drawables are produced, and small icons come straight from
 * package icons.
 */
package com.torlatra.awidget.cache;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.R;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.actions.ActionIcons;
import com.torlatra.awidget.contracts.IconInfo;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.launcher.AppInfo;
import com.torlatra.awidget.launcher.LauncherKeys;
import com.torlatra.awidget.utils.BitmapUtils;
import com.torlatra.awidget.utils.FileUtils;

public class PlaceholderIconProvider extends BaseIconProvider {
    public PlaceholderIconProvider(Kernel kernel, WidgetModel dataSource, WidgetDefinition requestSource) {
        super(kernel, dataSource, requestSource, false);
    }

    @Override
    public Bitmap getPlaceholder() {
        return IconLoader.loadWidgetBitmap(this);
    }

    /**
     * Memoised text bitmap, created on first need and kept for this provider's lifetime.
     */
    private Bitmap placeholderBitmap = null;

    /**
     * Renders the no_sd_card string at size 12 into a square bitmap whose side is the kernel's
     * link width.
     */
    private final Bitmap createNoSdCardBitmap(Kernel kernel) {
        if (placeholderBitmap != null) {
            return placeholderBitmap;
        }

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        BitmapDrawable bd = BitmapUtils.createTextDrawable(kernel, paint, kernel.getStringById(R.string.no_sd_card), 12);

        int size = kernel.getLinkWidth();
        placeholderBitmap = BitmapUtils.renderDrawable(bd, size, size);
        return placeholderBitmap;
    }

    @Override
    public Drawable loadDrawable(LauncherItem item, Integer ignore) {
        // nothing to do here
        return null;
    }

    @Override
    public Bitmap loadBitmap(LauncherItem item, Integer viewIndex, boolean large) {
        // A null icon data, icon name or key value each end the lookup with null.
        IconInfo iconInfo = item.getData();
        if (iconInfo == null) {
            return null;
        }

        String name = iconInfo.getIconName();
        if (name == null) {
            return null;
        }

        String launcher = LauncherKeys.getKeyValue(name);
        if (launcher == null) {
            return null;
        }

        // A direct hit by key value takes precedence over the atlas.
        Bitmap loaded = kernel.getPartsAb().getIconByName(launcher);
        if (loaded != null) {
            return loaded;
        }

        // Once an atlas exists, its page result is returned even if null, so the app lookup below
        // runs only without an atlas.
        if (ensureCacheLoaded()) {
            int viewIndexToUse = viewIndex == null ? getPositionOf(item) : viewIndex;
            return getCache().getBitmapByKey(CacheKeys.pageKey(viewIndexToUse));
        }

        // A known app whose icon fails to load gives null; the storage check applies only when the
        // key maps to no app.
        AppInfo ai = kernel.getPartsAb().lookupApp(launcher);
        if (ai != null) {
            loaded = kernel.getPartsAb().getIcon(ai);
            if (loaded != null) {
                return loaded;
            }
        } else {
            if (!FileUtils.isExternalStorageAvailable()) {
                return createNoSdCardBitmap(getKernel());
            }
        }

        return null;
    }

    @Override
    public Bitmap loadSmallBitmap(LauncherItem item, Integer viewIndex, boolean large) {
        // Small icons bypass the key lookup and the atlas, loading the package icon by the item's
        // icon name.
        return ActionIcons.loadPackageIcon(getKernel(), item.getIconName());
    }
}
