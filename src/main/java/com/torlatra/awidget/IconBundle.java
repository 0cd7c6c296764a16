/*
 * Holder returned by the factory's icon builder, pairing a placeholder bitmap with wrapped title
 * lines and a readiness flag.
 */
package com.torlatra.awidget;

import android.graphics.Bitmap;

public class IconBundle {
    public final Bitmap bitmap;
    public final String[] labels;
    public final boolean flag;

    public IconBundle(Bitmap bitmap, String[] labels, boolean flag) {
        this.bitmap = bitmap;
        this.labels = labels;
        this.flag = flag;
    }
}
