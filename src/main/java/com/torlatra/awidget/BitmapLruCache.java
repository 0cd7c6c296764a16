/*
 * Sizes each cached bitmap in whole kilobytes of pixel data, so the maximum size is a kilobyte
 * budget: 400-byte rows times 100 rows gives 40000 / 1024 = 39.
 */
package com.torlatra.awidget;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<Long, Bitmap> {
    final  IconCache owner;

    BitmapLruCache(IconCache iconCache, int maxSize) {
        super(maxSize);
        owner = iconCache;
    }

    @Override
    protected int sizeOf(Long key, Bitmap value) {
        return value.getRowBytes() * value.getHeight() / 1024;
    }
}
