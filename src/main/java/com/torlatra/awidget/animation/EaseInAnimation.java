/*
 * Ease-in Renderer that grows items out from the center, or shrinks them back, each on a staggered
 * schedule. The same scale value both moves each item outward and enlarges it, and a shadow is
 * drawn under every item.
 */
package com.torlatra.awidget.animation;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.motion.ShakeMotion;
import com.torlatra.awidget.render.ItemRenderer;
import com.torlatra.awidget.render.PointPlacer;

public class EaseInAnimation extends BaseAnimation {
    private static int input = 5;

    public EaseInAnimation(WidgetModel widget, ItemRenderer model,
                           PointPlacer geometry, Rect frame, int items) {
        super(widget, model, geometry, frame, items);
    }

    @Override
    public double computeScale(double progress, boolean toggled, int index) {
        // With zero duration, items show at full scale right away.
        double result = durationMs == 0 ? 1
                : easeInValue(progress, index, this.index, durationMs, toggled);
        return result;
    }

    @Override
    public void draw(Canvas canvas, double progress,
                     boolean toggled, int index, double alpha, LauncherItem item, ShakeMotion gesture) {
        double scale = computeScale(progress, toggled, index);
        Point position = geometry.pointAt(index);
        if (null == position) return;
        final Point point = gesture != null ? gesture.displace(index,
                new Point(position.x, position.y)) : position;
        int cx = centerX + (int) (point.x * scale);
        int cy = centerY + (int) (point.y * scale);
        // Size runs from 40% at scale 0 to 100% at scale 1, times radius/100; radius 100 at scale
        // 0.5 gives 0.7.
        double extraScale = (float) ((0.4f + 0.6f * scale) * (radius / 100.0));
        model.drawItem(canvas, index, cx, cy, scale, extraScale, alpha, false, item);
        model.drawShadow(canvas, index, cx, cy, extraScale);
    }

    @Override
    public void stop() {
    }

    // Each item animates within its own time slot, offset by its position in the list.
    private static double easeInValue(double progress, int index, int items,
                                             long duration, boolean toggled) {
        // Each slot lasts iterations*duration/items ms, and slot starts are spread so the last
        // slot ends at duration. Example: with 10 items and 450 ms, slots last 225 ms; when
        // growing, item 2 starts at 45 ms and reaches 1 at 270 ms. With 5 or fewer items, every
        // slot starts at 0 and spans the whole duration. When shrinking, the start order reverses,
        // so index 0 goes last.
        final double x = progress * duration;
        final int iterations = Math.min(input, items);
        final int pad = items - iterations;
        final double offset = iterations * duration / (double)items;
        final double position = (toggled ? index : (items - index)) * duration * pad / (double)(items*items);
        return toggled ?
                (x < position ? 0 : (x > position + offset ? 1 : (x - position) / offset)) :
                (x < position ? 1 : (x > position + offset ? 0 : 1 - (x - position) / offset));
    }
}
