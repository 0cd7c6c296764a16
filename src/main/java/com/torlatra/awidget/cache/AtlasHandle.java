/*
 * Read side of a widget's cached icon atlas: the constructor loads a SpriteAtlas once, and every
 * lookup returns null when no valid cache was found. The static helpers create the matching
 * AtlasWriter and delete a widget's cache files.
 */
package com.torlatra.awidget.cache;

import android.graphics.Bitmap;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.WidgetDefinition;

public final class AtlasHandle
{
    private final SpriteAtlas atlas;

    public AtlasHandle(Kernel kernel, WidgetDefinition widget)
    {
        atlas = SpriteAtlas.load(kernel, widget);
    }

    public static AtlasWriter createBuilder(Kernel kernel, WidgetDefinition widget)
    {
        // The writer targets the widget's current cache location; after a successful write it
        // records that location back on the widget.
        return new AtlasWriter(kernel, widget, widget.getSurrogateMode(kernel));
    }

    public static void clearWidgetCache(Kernel kernel, int widgetId)
    {
        CacheFiles.clearCache(kernel, CacheFiles.getWidgetName(widgetId));
    }

    public Bitmap getBitmap(String iconName)
    {
        return (atlas == null) ? null : atlas.getBitmapByName(iconName);
    }

    public Bitmap getBitmapByKey(int... keys)
    {
        return (atlas == null) ? null : atlas.getBitmapByKey(keys);
    }

    public boolean hasAtlas()
    {
        return atlas != null;
    }
}
