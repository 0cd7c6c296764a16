/*
 * Icon Renderer that reveals each item's cached bitmap with a wipe. The icon and the model's item
 * animation are composed in an offscreen buffer, two pie wedges are cut out of it, and the result
 * is drawn at the item's position. The buffer, its canvas and the paint are created once and
 * reused on every frame.
 */
package com.torlatra.awidget.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.motion.ShakeMotion;
import com.torlatra.awidget.render.ItemRenderer;
import com.torlatra.awidget.render.PointPlacer;
import com.torlatra.awidget.utils.BitmapUtils;

public class RingAnimation extends IconAnimation {
    private final RectF ring;
    private final Bitmap buffer;
    private final Rect bounds;
    private final Paint paint;
    private final Rect dest;
    private final Canvas canvas;

    public RingAnimation(Kernel kernel, WidgetModel widget, ItemRenderer model,
                         PointPlacer geometry, Rect frame, int items) {
        super(kernel, widget, model, geometry, frame, items);
        // Uses the same size formula as drawIcon, so the buffer maps onto the drawn square at
        // matching size.
        final int width = (int)((int)(this.kernel.getLinkWidth() * 1.25) * radius / 100.0);
        buffer = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        bounds = new Rect(0, 0, width, width);
        int inset = (int)((width / 2.0) * 0.3);
        // The oval reaches past the buffer on each side by 30% of half its width; a width of 100
        // gives -15 to 115.
        ring = new RectF(-inset, -inset, width + inset, width + inset);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // DST_OUT clears whatever lies under the painted wedge, so each wedge cuts a hole.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        dest = new Rect();
        canvas = new Canvas(buffer);
    }

    @Override
    protected void drawIcon(Canvas canvas, int items, double style, double p,
                            Point point, LauncherItem item, ShakeMotion gesture) {
        final double scale = radius / 100.0;
        final double progress = p;
        // Each cut wedge spans 180*(1-progress) degrees: at 0 the whole disc is cut, at 0.25 each
        // wedge spans 135 degrees, and at 1 nothing is cut.
        final int passiveAngle = (int)(180.0 * (1.0 - progress));
        int dims = (int)(kernel.getLinkWidth() * 1.25);
        final int size = (int)(dims * scale);
        Drawable drawable = renderIcon(items, 0, scale, size, item, gesture);
        int cx = centerX + point.x;
        int cy = centerY + point.y;
        final int cv = cx - size / 2;
        final int cp = cy - size / 2;
        // this.canvas draws into the buffer; the canvas parameter is the real target, used only
        // for the final blit and the shadow.
        buffer.eraseColor(0);
        drawable.setBounds(bounds);
        drawable.draw(this.canvas);
        drawable.setAlpha((int)(255 * progress));
        model.drawItemAnimation(this.canvas, items, bounds, style, true);
        // Both sweeps are negative, so the wedges run counterclockwise from the bottom and from
        // the top of the oval.
        this.canvas.drawArc(ring, 90.f, -passiveAngle, true, paint);
        this.canvas.drawArc(ring, 270, -passiveAngle, true, paint);
        BitmapUtils.setRect(dest, cv, cp, cv + size, cp + size);
        canvas.drawBitmap(buffer, bounds, dest, null);
        if (progress > 0.7) model.drawShadow(canvas, items, cx, cy, scale);
    }
}
