/*
 * An immutable list item for the selector adapters. It supplies its title through toString, a
 * bitmap for the row image and an optional description.
 */
package com.torlatra.awidget.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BackupFileItem implements DescriptionProvider, ImageTarget  {
    public final String title;
    public final Bitmap image;
    public final int kind;
    public final Object tag;
    public final String description;

    /**
     * Leaves the description null.
     */
    public BackupFileItem(int kind, String title, Bitmap bitmap, Object tag) {
        this(kind, title, bitmap, tag, null);
    }

    public BackupFileItem(int kind, String title, Bitmap bitmap, Object tag, String description) {
        this.title = title;
        image = bitmap;
        this.kind = kind;
        this.tag = tag;
        this.description = description;
    }

    @Override
    public void loadInto(ImageView image) {
        image.setImageBitmap(this.image);
    }

    /**
     * Returning null makes GalleryViewHolder.bindItem hide the second icon for these items, even
     * when images are shown.
     */
    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String toString() {
        return this.title;
    }
}
