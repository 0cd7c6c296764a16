/*
 * Gets a LauncherItem's icon from the icon provider. When that returns null, it renders an icon
 * from the item's label with IconRenderer. The provider's data source supplies the item count used
 * to build the label and is also passed to renderIcon.
 */
package com.torlatra.awidget.parts;

import android.graphics.Bitmap;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.cache.BaseIconProvider;
import com.torlatra.awidget.cache.IconRenderer;
import com.torlatra.awidget.render.ItemRenderer;

final class ItemBitmapSource implements BitmapSource<LauncherItem> {
    final BaseIconProvider manager;
    final Kernel kernel;

    ItemBitmapSource(final BaseIconProvider manager, final Kernel kernel) {
        this.manager = manager;
        this.kernel = kernel;
    }

    @Override
    public Bitmap toBitmap(final LauncherItem item) {
        final Bitmap nativeBitmap = manager.loadBitmap(item, null, false);
		return (nativeBitmap == null) ? IconRenderer.renderIcon(kernel,
                ItemRenderer.getItemLabel(item, manager.getDataSource().getCount()), false,
                manager.getDataSource(), null) : nativeBitmap;
    }
}
