/*
 * Helpers shared by the animation classes: duration and progress math, completion tests, and a
 * factory that picks the Renderer for a style code.
 */
package com.torlatra.awidget.animation;

import android.graphics.Rect;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.contracts.Renderer;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.render.ItemRenderer;
import com.torlatra.awidget.render.PointPlacer;
import com.torlatra.awidget.utils.MiscUtils;

public final class AnimationUtil {

    /**
     * Maps the code to milliseconds: 0 gives no animation, 1 gives 300, and any other value gives
     * 450.
     */
    public static long durationFor(int animation) {
        switch (animation) {
            case 0:
                return 0;
            case 1:
                return 300;
            default:
                return 450;
        }
    }

    /**
     * Returns elapsed time as a fraction of duration, capped at 1; a zero duration counts as done.
     * Example: an animation started 150 ms ago with duration 300 gives 0.5.
     */
    public static double progress(long startTime, long duration) {
        double progress = 0 != duration ?
                (double)(System.currentTimeMillis() - startTime) / duration : 1.0;
        if (progress > 1) progress = 1;
        return progress;
    }

    public static Renderer createAnimation(
            int style, WidgetModel widget, ItemRenderer model,  Rect widgetFrame,
            Rect sourceFrame, Rect targetFrame, int items,
            Kernel kernel, int radius, boolean pileUp, boolean pileRight,  int linkWidth) {
        // Button and link widths are passed to the placer enlarged by 1.09, and the placer
        // supplies item positions to every animation built here.
        final PointPlacer placer = new PointPlacer(widgetFrame, sourceFrame,
                (int)(kernel.getButtonWidth() * 1.09),
                (int)(kernel.getLinkWidth() * 1.09),
                items, widget.getWidth(), widget.getHeight(),
                radius, pileUp, pileRight, linkWidth);
        // Style 1 builds a fade, 2 builds a ring, and any other value builds the ease-in
        // animation.
        switch (style) {
            case 1:return new FadeInAnimation(kernel, widget, model, placer, targetFrame, items);
            case 2:return new RingAnimation(kernel, widget, model, placer, targetFrame, items);
            default:return new EaseInAnimation(widget, model, placer, targetFrame, items);
        }
    }

    public static boolean isZero(double value) {
        return MiscUtils.approxEquals(value, 0);
    }

    public static boolean isComplete(double value) {
        return value >= 1;
    }

    public static boolean isStyleOne(int style) {
        return style == 1;
    }
}
