/*
 * Maps one item to its icon bitmap, once per tile.
 */
package com.torlatra.awidget.parts;

import android.graphics.Bitmap;

public interface BitmapSource<T> {
    Bitmap toBitmap(T item);
}
