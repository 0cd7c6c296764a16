/*
 * Base for animations that draw items from per-index cached bitmaps: draw turns progress into a
 * scale, finds and displaces the item's position, then hands off to drawIcon. Subclasses build
 * their icons through renderIcon. Calling stop clears the cache, resets the model and turns
 * drawing off.
 */
package com.torlatra.awidget.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.motion.ShakeMotion;
import com.torlatra.awidget.render.ItemRenderer;
import com.torlatra.awidget.render.PointPlacer;

public abstract class IconAnimation extends BaseAnimation {
    public boolean disabled = false;
    private final SparseArray<BitmapDrawable> cache;
    protected final Kernel kernel;

    public IconAnimation(Kernel kernel, WidgetModel widget, ItemRenderer model,
                         PointPlacer geometry, Rect frame, int items) {
        super(widget, model, geometry, frame, items);
        this.cache = new SparseArray<>();
        this.kernel = kernel;
    }

    @Override
    public double computeScale(double progress, boolean style, int items) {
        return style ? progress : 1-progress;
    }

    @Override
    public void draw(Canvas canvas, double p, boolean style,
                     int items, double alpha, LauncherItem item, ShakeMotion gesture) {
        // Set by stop; each draw is skipped while it stays true.
        if (disabled) return;
        double progress = computeScale(p, style, items);
        Point position = geometry.pointAt(items);
        if (null == position) return;
        // Displacement works on a copy, so the placer's point is left as it was.
        Point point = gesture != null ? gesture.displace(
                items, new Point(position.x, position.y)) :position;
        drawIcon(canvas, items, alpha, progress, point, item, gesture);
    }

    protected BitmapDrawable renderIcon(
            int index, double style, double scale, int size, LauncherItem item, ShakeMotion gesture) {
        // The cache is keyed by index alone, so an entry keeps the size it was made with. An entry
        // is redrawn when it is missing or when the model reports the cell not ready for the
        // item's selection state.
        BitmapDrawable result = cache.get(index);
        if (null == result || !model.isCellReady(index, item.isSelected())) {
            Bitmap compositor = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(compositor);
            // The item is drawn centered in a square bitmap, with position factor 1.0 and the
            // given scale as its size factor.
            model.drawItem(canvas, index, size / 2, size / 2, 1.0d, scale, style, false, item);
            result = new BitmapDrawable(kernel.getResourcesCompat(), compositor);
            cache.put(index, result);
        }
        return result;
    }

    abstract void drawIcon(Canvas canvas, int index, double style, double progress,
                           Point point, LauncherItem item, ShakeMotion gesture);

    @Override
    public void stop() {
        cache.clear();
        model.reset();
        disabled = true;
    }
}
