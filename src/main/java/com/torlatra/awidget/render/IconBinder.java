/*
 * Fills image views from an IconCache and makes them visible. Buttons get the drawable-backed icon
 * selected by an optional swipe binding. Plain views get a freshly rendered icon, or the cached or
 * reflected one when that comes back null.
 */
package com.torlatra.awidget.render;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.torlatra.awidget.swipe.SwipeBinding;

public class IconBinder {

    /**
     * With no binding the cache gets type -1 and null names, which skips the overlay drawable;
     * with a binding, sortOrder becomes the drawable type, data the package name and detail the
     * icon name.
     */
    public static void setButtonImage(ImageButton button, IconCache iconCache, int index, SwipeBinding binding) {
        button.setImageBitmap(binding == null
                ? iconCache.getDrawableBitmap(index, false,
                -1,
                null,
                null)
                : iconCache.getDrawableBitmap(index, false,
                binding.sortOrder,
                binding.data,
                binding.detail));

        button.setVisibility(View.VISIBLE);
    }

    public static void setViewImage(ImageView button, IconCache iconCache, int index, SparseIntArray colors, boolean useReflection) {
        // recreate is true here, so each call re-renders the icon and replaces its cache entry.
        final Bitmap bitmap = iconCache.getBitmap(index, colors, true);

        if (bitmap != null) {
            button.setImageBitmap(bitmap);
            button.setVisibility(View.VISIBLE);
        } else {
            // The fallback passes recreate false, so it reads the cached entry, or builds the
            // reflected variant when useReflection is set.
            setViewImageOrFallback(button, iconCache, index, colors, useReflection);
        }
    }

    public static void setViewImageOrFallback(ImageView button, IconCache iconCache, int index, SparseIntArray colors, boolean useReflection) {
        button.setImageBitmap(useReflection
                ? iconCache.getReflectedBitmap(index, colors, false)
                : iconCache.getBitmap(index, colors, false));
        button.setVisibility(View.VISIBLE);
    }

}
