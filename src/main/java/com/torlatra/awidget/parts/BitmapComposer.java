/*
 * Builds the icon bitmap for a widget slot from a text key: a plain number picks one item, an "x"
 * key picks up to four items drawn as a 2x2 grid, and other keys may name a custom image. Both
 * public composeBitmap overloads wrap their icon provider in a BitmapSource and pass it to
 * loadTile, which parses the key and calls drawTiles for grids. listKeys produces the keys a
 * caller can offer: single indices first, then the fixed grid layouts. Any exception during
 * composition is reported through Kernel and the result is null.
 */
package com.torlatra.awidget.parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.cache.BaseIconProvider;
import com.torlatra.awidget.contracts.WidgetModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BitmapComposer {
    /**
     * Compact grid key: three single digits, then one or more digits, so "x01210" gives indices 0,
     * 1, 2 and 10.
     */
    private static final String shortKeyTemplate = "x(\\d)(\\d)(\\d)(\\d+)";
    private static Pattern shortIdPattern = Pattern.compile(shortKeyTemplate);

    /**
     * Colon-separated grid key that allows indices of any width, such as "x1:12:3:40"; it is tried
     * only after the compact form fails.
     */
    private static final String longKeyTemplate = "x(\\d+):(\\d+):(\\d+):(\\d+)";
    private static Pattern longIdPattern = Pattern.compile(longKeyTemplate);

    /**
     * Fractions of the tile size where each grid slot starts, in the order top-left, top-right,
     * bottom-left, bottom-right; used with a slot edge of 0.4 of the size.
     */
    static final double[] xOffsets = new double [] {0.1, 0.5, 0.1, 0.5};
    static final double[] yOffsets = new double [] {0.1, 0.1, 0.5, 0.5};

    /**
     * Same slot order with tighter margins, used with a slot edge of 0.49 when largeFill is set.
     */
    static final double[] xOffsetsLarge = new double [] {0.02, 0.52, 0.02, 0.52};
    static final double[] yOffsetsLarge = new double [] {0.02, 0.02, 0.52, 0.52};

    /**
     * Predefined grid keys in compact form, offered by listKeys; each digit is one item index.
     */
    private static String[] layouts = new String [] {
        "x0123", "x0312", "x1032", "x2301",
        "x4567", "x7546",
        "x2346", "x0356",
        "x6789", "x7986", "x4589", "x4590", "x1479", "x2580", "x2398", "x0597"
    };

    /**
     * Launcher items with no native icon fall back to a label-rendered icon through
     * ItemBitmapSource.
     */
    public static Bitmap composeBitmap(final Kernel kernel, final List<LauncherItem> items,
            final String iconDescription, final BaseIconProvider manager, final boolean largeFill, final boolean compactFill) {
        return loadTile(kernel, items, iconDescription, new ItemBitmapSource(manager, kernel), largeFill);
    }

    /**
     * Generic form: an item without a native bitmap gets an icon rendered from the LabelProvider's
     * text and the given options.
     */
    public static <T> Bitmap composeBitmap(final Kernel kernel, final List<T> items, final String iconDescription,
            final BitmapSource<T> source, final LabelProvider<T> labels, final boolean largeFill, final boolean compactFill, final WidgetModel options) {
        return loadTile(kernel, items, iconDescription, new FallbackBitmapSource(source, kernel, labels, options), largeFill);
    }

    /**
     * Tries the key as a single index, then as a grid key, then as a custom image key. Returns
     * null when none applies, when the single index is past the end of the list, or when anything
     * throws.
     */
    private static <T> Bitmap loadTile(final Kernel kernel, final List<T> items, final String iconDescription, final BitmapSource<T> source, final boolean largeFill) {
        Bitmap iconBitmap = null;
        try {
            Integer index = parseIndex(iconDescription);
            if (index != null) {
                // An index beyond the list gives no icon rather than an exception; for example,
                // "5" with three items returns null.
                if (index >= items.size()) {
                    return null;
                }
                T item = items.get(index);
                iconBitmap = (item == null) ? null : source.toBitmap(item);
            } else {
                // load multi-icon
                int[] data = parseTileIndices(iconDescription);
                if (data != null)
                {
                    Bitmap[] bitmaps = new Bitmap[] {null, null, null, null};
                    for(int k = 0; k < 4; k ++) {
                        // A grid index past the end of the list leaves that slot empty, so "x0123"
                        // with two items draws only the top row.
                        if (data[k] < items.size()) {
                            bitmaps[k] = source.toBitmap(items.get(data[k]));
                        }
                    }
                    iconBitmap = drawTiles(kernel, bitmaps, largeFill);
                }
                else if (CustomImages.isBookmarkKey(iconDescription)) {
                    iconBitmap = CustomImages.loadCustomBitmap(kernel, iconDescription);
                }
            }
        } catch (Exception e) {
            Kernel.reportException(e, 44);
        }
        return iconBitmap;
    }

    private static Bitmap drawTiles(Kernel kernel, Bitmap[] bitmaps, boolean largeFill) {
        // The output is square, one link width per side, and each slot is scaled into it.
        final int size = kernel.getLinkWidth();
        final Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        int count = 0;

        for(int k = 0; k < bitmaps.length; k ++) {
                if (bitmaps[k] != null) {
                    final BitmapDrawable bmd = new BitmapDrawable(kernel.getResources(), bitmaps[k]);
                final int left = (int)((largeFill ? xOffsetsLarge[k] : xOffsets[k]) * size);
                final int top = (int)((largeFill ? yOffsetsLarge[k] : yOffsets[k]) * size);
                // With size 100 and no largeFill, slot 0 covers 10..50 and slot 3 covers 50..90 on
                // both axes.
                bmd.setBounds(left, top, left + (int)(size * (largeFill ? 0.49 : 0.4)),
                        top + (int)(size * (largeFill ? 0.49 : 0.4)));
                bmd.draw(canvas);
                ++ count;
            }
        }
        // A grid with no drawn tiles yields null instead of a blank bitmap, matching the result
        // for a missing single icon.
        return (count == 0) ? null : bmp;
    }

    private static Integer parseIndex(final String iconDescription) {
        // The empty key is excluded here. Any other non-numeric key, including null, becomes null
        // through the caught NumberFormatException.
        return ("".equals(iconDescription)) ? null : _parseIndex(iconDescription);
    }

    private static Integer _parseIndex(final String iconDescription) {
        try {
            return Integer.parseInt(iconDescription);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static ArrayList<String> listKeys(final int size) {
        final ArrayList<String> result = new ArrayList<String>();
        // Caps the single-index keys at nine, "0" to "8". Size 3 gives "0", "1", "2" followed by
        // every layout key; a size of zero or less gives only the layout keys.
        final int card = (size > 9) ? 9 : size;
        for(int k = 0; k < card; k++) {
            result.add(String.valueOf(k));
        }

        for(String s : layouts) {
            result.add(s);
        }

        return result;
    }

    public static boolean isCompactMode(final Context context, final int density) {
        // Only a density of exactly 1 counts as compact.
        return density == 1;
    }

    private static int[] matchIndices(final String iconDescription, final Pattern pattern) {
        final Matcher matcher = pattern.matcher(iconDescription);
        // The whole key must match, so trailing text rejects it. A digit group too large for int
        // throws NumberFormatException, which parseTileIndices catches.
        return (matcher.matches()) ? new int [] {Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
                Integer.parseInt(matcher.group(3)), Integer.parseInt(matcher.group(4))} : null;
    }

    private static int[] parseTileIndices(final String iconDescription) {
        int[] indices = null;
        if (iconDescription == null || iconDescription.length() == 0)
        {
            return null;
        }
        try {
            // The compact form is tried first; "x1:2:3:4" fails it because of the colons and falls
            // through to the long form.
            indices = matchIndices(iconDescription, shortIdPattern);
            if (indices == null) {
                indices = matchIndices(iconDescription, longIdPattern);
            }
            return indices;
        } catch (Exception e) {
            // After a parse failure, indices is still null, so the caller treats the key as
            // neither a grid nor an index.
            Kernel.logException(e);
        }
        return indices;
    }
}
