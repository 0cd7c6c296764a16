/*
 * Icon Renderer that draws each item's cached bitmap squeezed horizontally and faded by the scale
 * value. It then overlays the model's item animation and, past 0.7, a shadow.
 */
package com.torlatra.awidget.animation;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.motion.ShakeMotion;
import com.torlatra.awidget.render.ItemRenderer;
import com.torlatra.awidget.render.PointPlacer;

public class FadeInAnimation extends IconAnimation {

    public FadeInAnimation(Kernel kernel, WidgetModel widget, ItemRenderer model,
                           PointPlacer geometry, Rect frame, int items) {
        super(kernel, widget, model, geometry, frame, items);
    }

    @Override
    public double computeScale(double progress, boolean style, int items) {
        return style ? progress : 1-progress;
    }

    @Override
    protected void drawIcon(Canvas canvas, int items, double style, double p,
                            Point point, LauncherItem item, ShakeMotion gesture) {
        // Here p is the scale from computeScale, and style carries the alpha that draw was given.
        final double progress = p;
        double scale = radius / 100.0;
        int dims = (int)(kernel.getLinkWidth() * 1.25);
        final int size = (int)(dims * scale);
        BitmapDrawable drawable = renderIcon(items, 0, scale, size, item, gesture);
        // Mutating lets this drawable's alpha change without affecting drawables that shared its
        // state.
        Drawable render = drawable.mutate();
        int drawSize = (int)(size * progress);
        int cx = centerX + point.x;
        int cy = centerY + point.y;
        // Only the width follows progress, while the height stays full. Example: size 80 at
        // progress 0.5 draws 40 px wide, centered on cx, at alpha 127.
        int cv = cx - drawSize / 2;
        int cp = cy - size / 2;
        Rect bounds = new Rect(cv, cp, drawSize + cv, size + cp);
        render.setAlpha((int)(255 * progress));
        render.setBounds(bounds);
        render.draw(canvas);
        model.drawItemAnimation(canvas, items, bounds, style, true);
        if (progress > 0.7) model.drawShadow(canvas, items, cx, cy, scale);
    }
}
