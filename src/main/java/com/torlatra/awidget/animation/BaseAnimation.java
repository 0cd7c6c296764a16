/*
 * Base Renderer that keeps an animation's clock and direction and places items relative to the
 * target frame's center. Both reset and getStyle work under the same lock, so a caller on another
 * thread always gets a progress and toggle that agree. Subclasses turn that progress into drawing.
 */
package com.torlatra.awidget.animation;

import android.graphics.Point;
import android.graphics.Rect;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.contracts.Renderer;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.render.ItemRenderer;
import com.torlatra.awidget.render.PointPlacer;

public abstract class BaseAnimation implements Renderer {
    protected final PointPlacer geometry;
    protected final int centerX;
    protected final int centerY;
    protected final int radius;

    protected final ItemRenderer model;
    protected final long durationMs;
    protected final int index;

    private volatile long startTime;
    private volatile boolean toggled;


    public BaseAnimation(WidgetModel widget, ItemRenderer model,
                         PointPlacer geometry, Rect frame, int items) {
        this.model = model;
        startTime = 0;
        // Duration comes from the widget's left padding value via durationFor. Radius below is the
        // widget height, which subclasses divide by 100 to get a size factor.
        durationMs = AnimationUtil.durationFor(widget.getPaddingLeft());
        toggled = false;
        index = items;
        this.geometry = geometry;
        centerX = frame.left + frame.width() / 2;
        centerY = frame.top + frame.height() / 2;
        radius = widget.getHeight();
    }

    @Override
    public Point mapPoint(int index, Point point) {
        Point target = geometry.pointAt(index);
        if (target == null) return null;
        point.x = (target.x + centerX);
        point.y = (target.y + centerY);
        return point;
    }

    @Override
    public void reset() {
        synchronized (this) {
            double progress = AnimationUtil.progress(startTime, durationMs);
            Kernel.debugLog("startOrToggleAnimation" + ".1: " + progress + " " + toggled);
            // An unstarted run (startTime 0 clamps to 1), a finished run or one at zero restarts
            // from now. Otherwise the clock is shifted so that progress becomes 1 minus its old
            // value. Example: with duration 300 at progress 0.4, startTime moves 180 ms back,
            // giving 0.6. Together with the flipped toggle, a scale of progress or 1-progress
            // stays unchanged.
            if (AnimationUtil.isComplete(progress) || AnimationUtil.isZero(progress))
                startTime = System.currentTimeMillis();
            else
                startTime = (long)(System.currentTimeMillis() - (1.0 - progress) * durationMs);
            toggled = !toggled;
            Kernel.debugLog("startOrToggleAnimation" + ".2: " +
                    AnimationUtil.progress(startTime, durationMs) + " " + toggled);
        }
    }

    @Override
    public void start() {
        synchronized (this) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public ProgressState getStyle() {
        synchronized (this) {
            return new ProgressState(AnimationUtil.progress(startTime, durationMs), toggled);
        }
    }
}
