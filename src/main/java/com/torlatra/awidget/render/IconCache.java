/*
 * Renders launcher item icons into square bitmaps with an ItemRenderer bound to the host icon
 * provider, and caches them in one SparseArray guarded by its own lock. getBitmap caches plain
 * icons by icon id. getDrawableBitmap caches icons with an extra drawable painted on, under
 * synthetic ids derived from a string key. getReflectedBitmap builds an uncached large copy with
 * the renderer's overlay. Bitmap size follows the data source's width, and clear drops all cached
 * bitmaps and resets the renderer.
 */
package com.torlatra.awidget.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.WidgetFactory;
import com.torlatra.awidget.actions.ActionIconIds;
import com.torlatra.awidget.cache.BaseIconProvider;
import com.torlatra.awidget.cache.LauncherIconProvider;
import com.torlatra.awidget.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class IconCache {

    /**
     * Gets the host's items from renderBitmap the first time it reports not ready, and clear
     * resets it.
     */
    private final ItemRenderer renderer;

    private final BaseIconProvider host;

    /**
     * largeSize comes from the kernel's link width and smallSize from its button width;
     * currentSize chooses between them.
     */
    private final int largeSize;
    private final int smallSize;
    /**
     * Holds plain icons under raw icon ids and drawable icons under ids from keyToId; every access
     * synchronizes on this map.
     */
    private final SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();

    //region drawable

    private AtomicInteger nextId = new AtomicInteger(1000);
    /**
     * Created lazily under the bitmaps lock. It maps a composite key to an id from nextId; the
     * first id is 1001 because incrementAndGet runs before use. clear does not empty it, so a key
     * keeps its id.
     */
    private HashMap<String, Integer> keyToId;

    public IconCache(BaseIconProvider host) {
        this.host = host;
        this.renderer = new ItemRenderer(host);
        this.largeSize = host.getKernel().getLinkWidth();
        this.smallSize = host.getKernel().getButtonWidth();
    }

    /**
     * Allocates a new size-by-size ARGB_8888 bitmap and has the renderer draw one item centred on
     * it, e.g. size 72 draws at 36, 36.
     */
    private Bitmap renderBitmap(int id, SparseIntArray colors, double transparency) {

        final int size = currentSize();
        final Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Canvas g = new Canvas(image);

        // Items are loaded from the data source only while the renderer reports it is not ready.
        if (!renderer.isReady()) {
            final ArrayList<LauncherItem> items = host.getDataSource().getItems();
            final boolean allowFavoriteAction = WidgetFactory.isActionAllowed(host.getKernel(), host.getDataSource(), items);

            renderer.setItems(items, colors, allowFavoriteAction);
        }

        renderer.drawItem(
                g,
                id,
                size / 2,
                size / 2,
                1.0,
                1.0,
                transparency,
                true,
                null);

        return image;
    }

    private int currentSize() {
        // A data source of width 1 gets the large link size; any other width gets the button size.
        return host.getDataSource().getWidth() == 1 ? largeSize : smallSize;
    }

    /**
     * Returns the cached bitmap unless none exists or recreate is set. Rendering happens inside
     * the lock, so a concurrent caller waits instead of rendering the same id twice.
     */
    public Bitmap getBitmap(int iconId, SparseIntArray colors, boolean recreate) {
        Bitmap bitmap;
        synchronized (bitmaps) {
            bitmap = bitmaps.get(iconId);
            if (bitmap == null || recreate) {
                bitmap = renderBitmap(iconId, colors, 1.0);
                bitmaps.put(iconId, bitmap);
            }
        }

        return bitmap;
    }

    /**
     * packageName is used only to load the overlay and is not part of the cache key, so calls that
     * differ only in package share one bitmap.
     */
    public Bitmap getDrawableBitmap(int iconId, boolean recreate, int drawableIconType, String packageName, String iconName) {
        Bitmap bitmap;
        synchronized (bitmaps) {
            // cache key: icon id, drawable type and icon name
            final String key = new StringBuilder()
                    .append(iconId)
                    .append(";")
                    .append(drawableIconType)
                    .append(";")
                    .append(iconName == null ? 0 : iconName).toString();

            if (keyToId == null) {
                keyToId = new HashMap<String, Integer>();
            }

            // E.g. iconId 5, type 2 and a null name give key "5;2;0"; the first key ever seen gets
            // id 1001.
            Integer id = keyToId.get(key);
            if (id == null) {
                id = nextId.incrementAndGet();
                keyToId.put(key, id);
            }

            bitmap = bitmaps.get(id);

            if (bitmap == null || recreate) {
                // The base is rendered with transparency 0, unlike getBitmap's 1.0, and the
                // drawable is then painted over that same bitmap.
                bitmap = renderBitmap(iconId, null, 0);

                // -1 means no overlay, as IconBinder passes when there is no swipe binding; any
                // other type needs the host to be a LauncherIconProvider, or the cast throws.
                if (drawableIconType != -1) {
                    final Drawable drawable = ((LauncherIconProvider) this.host)
                            .loadIconDrawable(ActionIconIds.getIconRes(drawableIconType), packageName, iconName);

                    if (drawable != null && bitmap != null) {
                        final int size = currentSize();
                        final Canvas g = new Canvas(bitmap);

                        renderer.drawDrawable(g, iconId, size, size, drawable);

                    }
                }

                // Stored even when no drawable was loaded, so the overlay is not tried again until
                // recreate is set or clear runs.
                bitmaps.put(id, bitmap);
            }
        }

        return bitmap;
    }

    public BaseIconProvider getHost() {
    	return this.host;
    }

    //endregion

    //region reflection

    public Bitmap getReflectedBitmap(int iconId, SparseIntArray colors, boolean recreate) {
        // Goes through getBitmap, so recreate also refreshes the cached plain icon.
        final Bitmap original = getBitmap(iconId, colors, recreate);

        if (original != null) {
            // Always a largeSize square, whatever currentSize chose for the source; the result is
            // not cached, so each call allocates a new bitmap.
            final Bitmap reflected = Bitmap.createBitmap(largeSize, largeSize, Bitmap.Config.ARGB_8888);
            final Canvas g = new Canvas(reflected);
            final BitmapDrawable drawable = new BitmapDrawable(host.getKernel().getResourcesCompat(), original);

            BitmapUtils.drawCentered(drawable, reflected, null);

            final int size = reflected.getWidth();
            final int half = size / 2;

            // The overlay is drawn after the icon, at the centre, e.g. largeSize 96 puts it at 48,
            // 48.
            renderer.drawOverlay(g, iconId, half, half, 1.0);

            return reflected;
        }

        return null;
    }

    //endregion

    public void clear() {
        synchronized (bitmaps) {
            bitmaps.clear();
        }
        // Reset outside the lock, after the bitmaps are gone.
        renderer.reset();
    }

}
