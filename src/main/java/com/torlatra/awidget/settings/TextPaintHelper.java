/*
 * Configures Paint objects for label text and draws that text in two styles: outlined (style 2),
 * where a stroked glyph path lies under a filled one, and shadowed, where a contrasting pass is
 * drawn before the text color. createTextPaint and createOutlinePaint reconfigure and return
 * shared static Paint instances instead of new ones. The style value and title arrays feed the
 * settings text-style spinner.
 */
package com.torlatra.awidget.settings;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.utils.StringArrayUtils;

public class TextPaintHelper {
    /**
     * Style numbers, parallel by position to styleTitles; 2 selects outlined text and any other
     * value the shadow style.
     */
    public static final int styleValues[] = {
            1,
            2,
    };
    public static final int styleTitles[] = {
            R.string.text_style_shadow,
            R.string.text_style_outlined,
    };
    /**
     * Shared instances reused by every call, so a returned Paint is reconfigured by the next call
     * of the same method and should be used before calling again.
     */
    private static final Paint outlinePaint = new Paint(), fillPaint = new Paint();
    private static final Paint shadowPaint = new Paint();

    /**
     * Style 2 returns the plain fill paint with no shadow layer; any other id returns shadowPaint
     * with a dark gray shadow of radius 2 offset one pixel right and down.
     */
    public static Paint createTextPaint(int textStyleId, int textSize, int textColor) {
        Paint textPaint;
        // style 2 is outlined text, anything else gets a shadow
        if (textStyleId == 2) {

            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setTextAlign(Paint.Align.CENTER);
            fillPaint.setTextSize(textSize);
            fillPaint.setColor(textColor);
            fillPaint.setAntiAlias(true);

            textPaint = fillPaint;
        } else {

            shadowPaint.setStyle(Paint.Style.FILL);
            shadowPaint.setTextAlign(Paint.Align.CENTER);
            shadowPaint.setTextSize(textSize);
            shadowPaint.setAntiAlias(true);
            shadowPaint.setColor(textColor);
            shadowPaint.setShadowLayer(2, 1, 1, Color.DKGRAY);
            textPaint = shadowPaint;
        }

        return textPaint;
    }

    /**
     * Opaque white when light, opaque black otherwise, drawn as a 2-pixel stroke centered like the
     * text.
     */
    public static Paint createOutlinePaint(boolean light, float textSize) {
        outlinePaint.setTextSize(textSize);
        outlinePaint.setTextAlign(Paint.Align.CENTER);
        if (light) {
            outlinePaint.setARGB(255, 255, 255, 255);
        } else {
            outlinePaint.setARGB(255, 0, 0, 0);
        }
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2);
        outlinePaint.setAntiAlias(true);
        return outlinePaint;
    }

    public static Rect measureText(String text, Paint textPaint) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }


    /**
     * Builds the glyph outline once, then strokes it before filling, so the fill covers the inner
     * half of the stroke; reversing the order would let the stroke cut into the glyphs.
     */
    public static void drawTextWithOutline(Canvas canvas, String text, int textX, int textY, Paint textPaint, Paint outlinePaint) {
        Path textPathMirror = new Path();
        final int textLength = text.length();
        textPaint.getTextPath(text, 0, textLength, textX, textY, textPathMirror);
        canvas.drawPath(textPathMirror, outlinePaint);
        canvas.drawPath(textPathMirror, textPaint);
    }

    /**
     * Draws twice: first in a contrasting color at (textX, textY), then in the original color one
     * pixel right and down. Example: light with white text makes the contrast white equal to the
     * original, so the first pass switches to black. The paint ends with its original color.
     */
    public static void drawShadowedText(Canvas canvas, String text, int textX, int textY, boolean light, Paint textPaint) {
        final int originalColor = textPaint.getColor();
        final int oppositeColor = light ? Color.WHITE : Color.BLACK;

        for (int i = 1; i >= 0; i--) {
            if (i == 0) {
                textPaint.setColor(originalColor);
            } else {
                textPaint.setColor((oppositeColor == originalColor) ?
                        ((oppositeColor == Color.WHITE) ? Color.BLACK : Color.WHITE) :
                        oppositeColor);
            }

            // the final pass is drawn one pixel right and down
            final int delta = (i == 0) ? 1 : 0;
            canvas.drawText(text, textX + delta, textY + delta, textPaint);
        }
    }

    /**
     * Ignores its arguments and returns the shared styleValues array.
     */
    public static int[] getStyleValues(Kernel kernel, WidgetDefinition currentWidget) {
        return styleValues;
    }

    /**
     * Sizes the outline from the text paint so its stroke follows the same glyphs.
     */
    public static void drawOutlinedText(Canvas canvas, String text, int textX, int textY, boolean light, Paint textPaint) {
        float textSize = textPaint.getTextSize();
        drawTextWithOutline(canvas, text, textX, textY, textPaint, createOutlinePaint(light, textSize));
    }

    public static String[] getStyleValueStrings(Kernel kernel, WidgetDefinition currentWidget) {
        return StringArrayUtils.intArrayToStrings(getStyleValues(kernel, currentWidget));
    }
}
