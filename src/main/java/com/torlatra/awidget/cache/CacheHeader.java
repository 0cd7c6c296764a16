/*
 * Atlas metadata as stored in the JSON file: the PNG's checksum (0 when no PNG was written), its
 * width and height, and each icon's rectangle.
 */
package com.torlatra.awidget.cache;

import java.util.ArrayList;

public class CacheHeader
{
    public final int width;
    public final int height;
    public final long checksum;
    public final ArrayList<AtlasRect> rects;

    public CacheHeader(long checksum, int width, int height, ArrayList<AtlasRect> rects)
    {
        this.checksum = checksum;
        this.width = width;
        this.height = height;
        this.rects = rects;
    }
}
