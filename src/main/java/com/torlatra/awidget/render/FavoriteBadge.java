/*
 * Draws a favorite marker: a background drawable fitted to bounds, with the label rendered as an
 * outlined text image to its right. contains hit-tests against the separate hitBounds rectangle.
 * The label image is held through a soft reference, and every instance shares one static Paint.
 */
package com.torlatra.awidget.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.utils.BitmapUtils;

import java.lang.ref.SoftReference;

public class FavoriteBadge {

    private static final Paint paint;
    private static final int[] COLORS = new int[] {Color.BLUE, Color.LTGRAY};

    static {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private Kernel kernel;

    private String label;

    /**
     * The garbage collector may clear this under memory pressure; draw2 then renders the label
     * again and stores a new reference.
     */
    private SoftReference<BitmapDrawable> cachedIcon;

    private Rect bounds;
    private Rect hitBounds;

    private BitmapDrawable renderLabel(String label) {
        return label == null
                ? null
                : BitmapUtils.createOutlinedTextDrawable(kernel, paint, label, 8, COLORS);
    }

    public void draw2(Canvas g) {
        // Nothing at all is drawn while label is null.
        if (label != null) {
            Drawable background = kernel.getResources().getDrawable(R.drawable.a3_rating_favorite);

            background.mutate().setBounds(bounds);
            background.mutate().draw(g);

            BitmapDrawable image = cachedIcon == null ? null : cachedIcon.get();

            if (image == null) {
                image = renderLabel(label);

                cachedIcon = new SoftReference<BitmapDrawable>(image);
            }

            // The label starts 5 pixels right of bounds and is centred vertically on it, e.g. top
            // 10, height 20 and an image 8 high give startY 10 + 10 - 4 = 16.
            int startX = bounds.left + bounds.width() + 5;
            int startY = bounds.top + bounds.height() / 2 - image.getIntrinsicHeight() / 2;
            image.setBounds(startX, startY, startX + image.getIntrinsicWidth(), startY + image.getIntrinsicHeight());
            image.draw(g);
        }
    }

    public boolean contains(int x, int y) {
        // A badge with no hitBounds reports no hit for any point.
        return hitBounds == null ? false : hitBounds.contains(x, y);
    }

}
