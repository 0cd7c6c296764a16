/*
 * Immutable pair of a label and an icon that LoadItemsTask produces for one item and later applies
 * to the app cache.
 */
package com.torlatra.awidget.launcher;

import android.graphics.Bitmap;

public class ItemIconLabel {

    public final Bitmap icon;
    public final String label;

    public ItemIconLabel(String label, Bitmap icon) {
        this.icon = icon;
        this.label = label;
    }
}
