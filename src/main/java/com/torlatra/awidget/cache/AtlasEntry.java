/*
 * Pairs one bitmap queued for the atlas with its lookup key; AtlasWriter.write fills in its
 * rectangle once the bitmap has been drawn into the combined image.
 */
package com.torlatra.awidget.cache;

import android.graphics.Bitmap;
import android.graphics.Rect;

class AtlasEntry
{
    public final Bitmap bitmap;
    public final int[] keys;
    private AtlasRect rect;

    public AtlasEntry(Bitmap bitmap, int[] keys)
    {
        this.bitmap = bitmap;
        this.keys = keys;
    }

    public AtlasRect getRect()
    {
        return rect;
    }

    public void setRect(Rect rect)
    {
        this.rect = new AtlasRect(rect, keys);
    }
}
