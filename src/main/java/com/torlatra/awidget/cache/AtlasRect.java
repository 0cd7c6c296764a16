/*
 * One icon's pixel bounds inside the atlas bitmap, tagged with the key array used to look it up.
 */
package com.torlatra.awidget.cache;

import android.graphics.Rect;

public class AtlasRect
{
    public final Rect bounds;
    public final int[] keys;

    public AtlasRect(Rect bounds, int[] keys)
    {
        this.bounds = bounds;
        this.keys = keys;
    }
}
