/*
 * Collects icon bitmaps under key arrays, stacks them top to bottom into one ARGB bitmap, and
 * saves it as a PNG next to a JSON file that describes each icon's rectangle, the widget state and
 * the list of application names. Callers add bitmaps with addBitmap and setNames, then call write
 * once. write draws the entries in insertion order and assigns each its rectangle before
 * serialising. maxWidth and totalHeight grow with every added bitmap and give the size of the
 * final image.
 */
package com.torlatra.awidget.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.actions.ActionIcons;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.utils.BitmapUtils;
import com.torlatra.awidget.utils.FileUtils;
import com.torlatra.awidget.utils.StringArrayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class AtlasWriter
{
    private final Kernel kernel;
    private final WidgetDefinition widget;
    /**
     * Cache location passed to CacheFiles.getCacheDir: 1 selects the external app cache folder and
     * 2 the private one; any other value yields no directory, so writeFiles returns false.
     */
    private final int location;
    private final ArrayList<AtlasEntry> entries;
    /**
     * Stays null when setNames is never called or is given an empty set.
     */
    private String[] names;
    private int maxWidth;
    private int totalHeight;

    public AtlasWriter(Kernel kernel, WidgetDefinition widget, int location)
    {
        this.maxWidth = 0;
        this.totalHeight = 0;
        this.entries = new ArrayList<AtlasEntry>();
        this.widget = widget;
        this.kernel = kernel;
        this.location = location;
    }

    /**
     * Gathers the rectangles in entry order; getRect returns null for an entry that write has not
     * yet drawn.
     */
    private static String toJson(WidgetState header, ArrayList<AtlasEntry> entries, long checksum, int width, int height,
        String[] names) throws JSONException
    {
        ArrayList<AtlasRect> rects = new ArrayList<AtlasRect>();
        for (int i = 0; i < entries.size(); i++)
        {
            AtlasEntry entry = entries.get(i);
            rects.add(entry.getRect());
        }
        CacheHeader rectsHeader = new CacheHeader(checksum, width, height, rects);
        JSONObject jo = WidgetStateJson.toJson(header, rectsHeader, names);
        return jo.toString();
    }

    private boolean writeFiles(WidgetState header, Bitmap result, String prefix) throws JSONException
    {
        // Deletes this widget's old files in both locations before writing, so a write that fails
        // midway leaves none of the previous files for this prefix.
        CacheFiles.clearCache(this.kernel, prefix);
        File dir = CacheFiles.getCacheDir(this.kernel, this.location, true);
        if (dir != null)
        {
            // Stays 0 when there is no bitmap; SpriteAtlas.load reads a zero checksum as an atlas
            // without a PNG and skips loading it.
            long checksum = 0;
            if (result != null)
            {
                // SpriteAtlas.load accepts the PNG only when this value equals the saved file's
                // length.
                checksum = FileUtils.saveBitmap(result, dir, prefix + ".png");
            }
            String json = toJson(header, this.entries, checksum, this.maxWidth, this.totalHeight, this.names);
            if (FileUtils.writeTextFile(json, dir, prefix + ".awj"))
            {
                // The location is recorded only after the JSON has been written, so the widget
                // points at this folder only once its JSON exists.
                widget.setSurrogateMode(kernel, this.location);
                return true;
            }
        }
        return false;
    }

    /**
     * Queues a bitmap under the given key; a null bitmap is skipped, so no rectangle exists for
     * that key. A bitmap wider or taller than twice the link width is scaled down with its aspect
     * ratio kept: with link width 100, a 400x300 bitmap gives ratio 2.0 and becomes 200x150.
     */
    public AtlasWriter addBitmap(Bitmap bitmap, int... keys)
    {
        if (bitmap != null)
        {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int maxSize = kernel.getLinkWidth() * 2;
            if ((maxSize < width) || (maxSize < height))
            {
                double ratio = (double) ((width > height) ? width : height) / maxSize;
                if (ratio != 0)
                {
                    width = (int) (width / ratio);
                    height = (int) (height / ratio);
                    bitmap = BitmapUtils.scaleBitmap(kernel, bitmap, width, height);
                }
            }
            // The image is as wide as the widest entry and as tall as all entries together,
            // because entries are stacked vertically at x = 0.
            this.maxWidth = (this.maxWidth < width) ? width : this.maxWidth;
            this.totalHeight += height;
            this.entries.add(new AtlasEntry(bitmap, keys));
        }
        return this;
    }

    /**
     * Loads each package icon and stores it under an item key whose index is the name's position
     * among the names that actually produced an icon. Example: for names a, b, c where b has no
     * icon, names becomes [a, c] with keys {199, 0} and {199, 1}. HashSet iteration order decides
     * the positions.
     */
    public void setNames(HashSet<String> namesSet)
    {
        int count = namesSet.size();
        if (count > 0)
        {
            String[] names = new String[count];
            final ArrayList<String> loadedNames = new ArrayList<String>();

            namesSet.toArray(names);

            for (int i = 0; i < count; i++)
            {
                Bitmap appIcon = ActionIcons.loadPackageIcon(kernel, names[i]);
                if (appIcon != null)
                {
                    // The key index must match the position in the stored names array.
                    addBitmap(appIcon, CacheKeys.itemKey(loadedNames.size()));
                    loadedNames.add(names[i]);
                }
            }
            this.names = StringArrayUtils.toStringArray(loadedNames);
        }
    }

    /**
     * Builds the atlas and writes both files, returning true only when the JSON was saved; any
     * exception is reported and gives false.
     */
    public boolean write()
    {
        try
        {
            WidgetState header = new WidgetState(widget.slot, widget.getKind(), widget.getBuildNumber(kernel), widget.getTimeStamp(kernel));
            String prefix = CacheFiles.getWidgetName(header.widgetId);

            // With nothing queued, only the JSON is written, with checksum 0 and no PNG.
            if ((maxWidth == 0) || (totalHeight == 0))
            {
                Analytics.trackSurrogate(0, 0, 0, header.widgetType);
                return writeFiles(header, null, prefix);
            }
            Bitmap result = Bitmap.createBitmap(maxWidth, totalHeight, Bitmap.Config.ARGB_8888);
            if (result != null)
            {
                try
                {
                    Canvas canvas = new Canvas(result);
                    int y = 0;
                    int count = this.entries.size();

                    for (int i = 0; i < count; i++)
                    {
                        AtlasEntry entry = this.entries.get(i);
                        entry.bitmap.getWidth();
                        // Each entry is drawn at the left edge directly below the previous one;
                        // for heights 48 and 32 the rectangles are (0,0)-(w,48) and (0,48)-(w,80).
                        canvas.drawBitmap(entry.bitmap, 0, y, null);
                        entry.setRect(new Rect(0, y, entry.bitmap.getWidth(), entry.bitmap.getHeight() + y));
                        y += entry.bitmap.getHeight();
                    }

                    Analytics.trackSurrogate(maxWidth, totalHeight, count, header.widgetType);
                    return writeFiles(header, result, prefix);
                }
                finally
                {
                    // The combined bitmap is recycled after writeFiles has saved it, whether
                    // saving returned or threw.
                    result.recycle();
                }
            }
        }
        catch (Exception e)
        {
            Kernel.reportException(e, 99);
        }
        return false;
    }
}
