/*
 * Lets an item draw its own row image and offer a second-icon bitmap, or null to hide that icon.
 */
package com.torlatra.awidget.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageTarget {
    void loadInto(ImageView image);

    Bitmap getBitmap();
}
