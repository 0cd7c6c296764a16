/*
 * Icon provider for customised widgets that tries the atlas first and then loads icons live. The
 * slot constructor reads its placeholder from that slot's page key; the other constructor sets
 * slotIndex to -1 and uses the default key. Application items resolve by icon name through the
 * atlas and then the launcher icon, other actions through the kernel's icon set. Drawables resolve
 * the item's detail string through the atlas and then package icons.
 */
package com.torlatra.awidget.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.actions.ActionIcons;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.group.GroupStore;
import com.torlatra.awidget.launcher.LauncherHelper;
import com.torlatra.awidget.parts.ContactsHelper;
import com.torlatra.awidget.parts.CustomImages;

public final class CustomIconProvider extends BaseIconProvider {
    /**
     * -1 means no slot; otherwise it is the page index whose cached bitmap serves as the
     * placeholder.
     */
    private final int slotIndex;

    public CustomIconProvider(Kernel kernel, WidgetModel dataSource, int slotIndex, GroupStore requestSource) {
        super(kernel, dataSource, requestSource, true);
        this.slotIndex = slotIndex;
    }

    public CustomIconProvider(Kernel kernel, WidgetModel dataSource, WidgetDefinition requestSource) {
        super(kernel, dataSource, requestSource, true);
        this.slotIndex = -1;
    }

    @Override
    public Bitmap getPlaceholder() {
        // An atlas hit wins; a miss, or no atlas at all, falls through to the caption rules below.
        if (ensureCacheLoaded()) {
            Bitmap restored = slotIndex == -1 ? this.getCache().getBitmapByKey(CacheKeys.defaultKey()) : getCache().getBitmapByKey(
                    CacheKeys.pageKey(slotIndex));
            if (restored != null) {
                return restored;
            }
        }

        String caption = dataSource.getCaption();
        // An empty caption means no placeholder.
        if (caption.length() == 0) {
            return null;
        }

        // A caption of exactly "contact" loads the contact photo keyed by the model's hint, with
        // getGravity() as the other argument; a null hint gives null.
        if (caption.equals("contact")) {
            String contactKey = dataSource.getHint();
            return contactKey == null ? null : ContactsHelper.loadContactPhoto(kernel, dataSource.getGravity(), contactKey);
        }

        // Custom-image captions are decoded fresh; any other caption gives null.
        if (CustomImages.isCustomKey(caption)) {
            return CustomImages.loadCustomBitmap(kernel, caption);
        }

        return null;
    }

    @Override
    public Bitmap loadBitmap(LauncherItem item, Integer viewIndex, boolean large) {
        // Application icons are looked up in the atlas by icon name and rescaled through
        // IconRenderer; on a miss, the live launcher icon is returned without that rescaling.
        if (item.action == ActionType.ACTION_APPLICATION) {
            if (ensureCacheLoaded()) {
                String label = item.getIconName();
                Bitmap loadedBink = this.getCache().getBitmap(label);
                if (loadedBink != null) {
                    return IconRenderer.scaleDrawable(kernel, new BitmapDrawable(kernel.getResourcesCompat(), loadedBink));
                }
            }

            String action = item.getIconName();
            return LauncherHelper.getLauncherIcon(action, getKernel());
        }

        // Every non-application action comes from the icon set named by the model's getTag2(),
        // passing the large flag through.
        return getKernel().getIconCache().getIconsetBitmap(getDataSource().getTag2(), item.getActionId(), getDataSource(), large);
    }

    @Override
    public Drawable loadDrawable(LauncherItem item, Integer viewIndex) {
        // The detail string is both the atlas key and the package name given to ActionIcons; a
        // null detail gives no drawable.
        String customIcon = item.getDetail();
        if (customIcon == null) {
            return null;
        }

        if (ensureCacheLoaded()) {
            Bitmap restored = this.getCache().getBitmap(customIcon);
            if (restored != null) {
                return new BitmapDrawable(kernel.getResourcesCompat(), restored);
            }
        }

        // The fallback loads the package icon directly and bypasses the atlas.
        Bitmap loaded = ActionIcons.loadPackageIcon(getKernel(), customIcon);
        return new BitmapDrawable(kernel.getResourcesCompat(), loaded);
    }

    @Override
    public Bitmap loadSmallBitmap(LauncherItem item, Integer viewIndex, boolean large) {
        // Small icons skip the atlas entirely: application items load the package icon, others use
        // the same icon-set lookup as loadBitmap.
        return item.action == ActionType.ACTION_APPLICATION ? ActionIcons.loadPackageIcon(getKernel(), item.getIconName()) : getKernel()
                .getIconCache().getIconsetBitmap(getDataSource().getTag2(), item.getActionId(), getDataSource(), large);
    }
}
