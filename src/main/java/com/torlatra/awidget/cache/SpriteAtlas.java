/*
 * Loads a widget's cached atlas and cuts single icons out of it by key or by application name.
 * load prefers the JSON-described format, checks it against the widget's timestamp and id and the
 * PNG's length and size, and deletes the cache on a mismatch; without JSON it falls back to the
 * legacy PNG from CacheLoader and slices it into equal vertical slots. Rectangles are indexed by
 * CacheKeys.hashKey, and names map to item keys by array position, matching what
 * AtlasWriter.setNames stored.
 */
package com.torlatra.awidget.cache;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.external.LongSparseArray;
import com.torlatra.awidget.utils.FileUtils;
import com.torlatra.awidget.utils.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class SpriteAtlas
{
    private final Bitmap bitmap;
    private final String[] names;
    private final LongSparseArray<AtlasRect> rectIndex;

    /**
     * When several rectangles share a key, only the first one is indexed.
     */
    private SpriteAtlas(ArrayList<AtlasRect> rects, Bitmap bitmap, String[] names)
    {
        this.rectIndex = new LongSparseArray<AtlasRect>();
        this.bitmap = bitmap;
        this.names = names;
        for (int i = 0; i < rects.size(); i++)
        {
            final AtlasRect rect = rects.get(i);
            final long key = CacheKeys.hashKey(rect.keys);
            final AtlasRect existingEntry = rectIndex.get(key);
            if (existingEntry == null)
            {
                rectIndex.append(key, rect);
            }
        }
    }

    @Deprecated
    public static int getScaledHeight(Kernel kernel)
    {
        // Seventy percent of the button width, for example 70 for a width of 100.
        final double factor = 0.7;
        return (int) (kernel.getButtonWidth() * factor);
    }

    public static SpriteAtlas load(Kernel kernel, WidgetDefinition widget)
    {
        // Location 0 means the widget has no cache.
        final int location = widget.getSurrogateMode(kernel);
        if (location == 0)
        {
            return null;
        }

        final File baseDir = CacheFiles.getCacheDir(kernel, location, false);
        if (baseDir == null)
        {
            return null;
        }

        final String prefix = CacheFiles.getWidgetName(widget.slot);

        String json = null;
        // The JSON file is read only for build numbers of at least 199; earlier builds, and a
        // missing JSON file, go to the legacy loader.
        if (widget.getBuildNumber(kernel) >= 199)
        {
            json = FileUtils.readTextFile(baseDir, prefix + ".awj");
        }
        if (json == null)
        {
            return SpriteAtlas.build(kernel, widget, location);
        }

        try
        {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != null)
            {
                WidgetState header = WidgetStateJson.parseWidgetInfo(jsonObject);
                CacheHeader rectsHeader = WidgetStateJson.parseItems(jsonObject);
                String[] names = WidgetStateJson.parseApps(jsonObject);

                final String fileName = baseDir + "/" + prefix + ".png";

                final Bitmap result;
                // Checksum 0 marks an atlas written without a PNG, so no bitmap is loaded.
                if (rectsHeader.checksum == 0)
                {
                    result = null;
                }
                else
                {
                    result = FileUtils.loadBitmap(fileName);
                }

                // Valid only if the saved time and widget id match the widget and, when a PNG is
                // expected, it loaded, its file length equals the stored checksum and its size
                // equals the stored width and height; otherwise both locations are cleared and
                // null is returned.
                if ((header == null) || (rectsHeader == null) || (widget.getTimeStamp(kernel) != header.saveTime) || (header.widgetId != widget.slot) ||
                    ((rectsHeader.checksum != 0) && ((result == null) ||
                        (rectsHeader.checksum != FileUtils.getFileLength(fileName)) ||
                        (result.getWidth() != rectsHeader.width) ||
                        (result.getHeight() != rectsHeader.height))))
                {
                    CacheFiles.clearCache(kernel, prefix);
                }
                else
                {
                    return new SpriteAtlas(rectsHeader.rects, result, names);
                }
            }
        }
        catch (Exception e)
        {
            // Malformed JSON is reported together with its text and yields null without clearing
            // the files.
            Kernel.reportExceptionWithContext(e, 70, json);
        }
        return null;
    }

    /**
     * Reads the legacy PNG; kind 0 maps the whole bitmap to the default key, and other kinds split
     * it into one slot per loaded item keyed as page i.
     */
    private static SpriteAtlas build(Kernel kernel, WidgetDefinition widget, int location)
    {
        final Pair<Bitmap, String> result = CacheLoader.loadBitmap(kernel, widget);
        if (result == null)
        {
            return null;
        }

        final Bitmap source = result.first;
        if (source == null)
        {
            return null;
        }

        if (widget.getKind() == 0)
        {
            ArrayList<AtlasRect> rects = new ArrayList<AtlasRect>(1);
            int width = source.getWidth();
            int height = source.getHeight();
            rects.add(new AtlasRect(new Rect(0, 0, width, height), CacheKeys.defaultKey()));
            return new SpriteAtlas(rects, source, null);
        }

        final boolean isGroup = (widget.getKind() == 2);
        // Groups ignore the density string, so every slot gets a rectangle.
        final String iconDensityMask = isGroup ? null : result.second;
        final int copies = isGroup ? getScaledHeight(kernel) : getScaledWidth(kernel);
        final ArrayList<LauncherItem> items = widget.loadItems(kernel);

        final ArrayList<Rect> splitRects = splitRects(kernel, source, copies, items, iconDensityMask);
        final int iconSlots = splitRects.size();

        final ArrayList<AtlasRect> rects = new ArrayList<AtlasRect>(iconSlots);
        for (int i = 0; i < iconSlots; i++)
        {
            final Rect iconRect = splitRects.get(i);
            // Masked-out slots stay null and are skipped, while later slots keep their own page
            // index.
            if (iconRect != null)
            {
                rects.add(new AtlasRect(iconRect, CacheKeys.pageKey(i)));
            }
        }
        return new SpriteAtlas(rects, source, null);
    }

    /**
     * Slots are squares as wide as the bitmap, stacked from the top. Example: a 70x210 bitmap with
     * three items gives bottoms 70, 140 and 209, since a slot reaching the bitmap height is
     * clamped to height minus one. A '0' at position i in the mask marks slot i empty.
     */
    private static ArrayList<Rect> splitRects(Kernel kernel, Bitmap bitmap, int count, List<LauncherItem> items, String iconDensityMask)
    {
        // Split the bitmap to individual rectangles.
        final int iconSize = bitmap.getWidth();
        final int totalHeight = bitmap.getHeight();
        int iconSlots = items.size();
        final ArrayList<Rect> rects = new ArrayList<Rect>(iconSlots);
        for (int i = 0; i < iconSlots; i++)
        {
            int top = i * iconSize;
            if ((iconDensityMask != null) && (iconDensityMask.charAt(i) == '0'))
            {
                rects.add(null);
            }
            else
            {
                Rect r = new Rect(0, top, iconSize, (top + iconSize < totalHeight) ? top + iconSize : totalHeight - 1);
                rects.add(r);
            }
        }
        return rects;
    }

    @Deprecated
    public static int getScaledWidth(Kernel kernel)
    {
        final double factor = 0.7;
        return (int) (kernel.getLinkWidth() * factor);
    }

    private AtlasRect findRect(int[] keys)
    {
        final long key = CacheKeys.hashKey(keys);
        return rectIndex.get(key);
    }

    /**
     * Linear search; position i in names maps to item key {199, i}, so the order must match the
     * one AtlasWriter.setNames stored.
     */
    public Bitmap getBitmapByName(String iconName)
    {
        if (names != null)
        {
            for(int i = 0; i < names.length; i++)
            {
                if (iconName.equals(names[i]))
                {
                    return getBitmapByKey(CacheKeys.itemKey(i));
                }
            }
        }
        return null;
    }

    /**
     * Returns a new bitmap cropped to the rectangle, or null when the key has no rectangle.
     */
    public Bitmap getBitmapByKey(int... keys)
    {
        final AtlasRect rect = findRect(keys);
        return (rect != null) ? Bitmap.createBitmap(bitmap, rect.bounds.left, rect.bounds.top, rect.bounds.width(), rect.bounds.height()) : null;
    }
}
