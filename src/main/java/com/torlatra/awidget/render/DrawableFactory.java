/*
 * Builds an item's icon drawable. A cached bitmap is wrapped directly; otherwise a non-zero
 * bootType that is not the more resource is loaded from the icon set using the model's value.
 * Every other case, including both inputs absent, returns null.
 */
package com.torlatra.awidget.render;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.IconCache;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.contracts.WidgetModel;

public class DrawableFactory {
    public static Drawable createDrawable(Kernel parent, Bitmap cachedIcon, int bootType, WidgetModel model) {
        Drawable result = null;
        if (bootType != 0 || cachedIcon != null) {
            boolean more = bootType == R.drawable.more;
            if (cachedIcon == null) {
                if (!more)
                    result = IconCache.loadIconsetDrawable(parent, model.getValue(), bootType, model);
            } else
                result = new BitmapDrawable(parent.getResourcesCompat(), cachedIcon);
        }
        return result;
    }
}
