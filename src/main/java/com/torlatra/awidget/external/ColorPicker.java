/*
 * A square view that draws a color ring from a sweep gradient around a filled center disc showing
 * the current color. init must run before any drawing or touching, because it creates both paints.
 * Touching or dragging on the ring sets the disc to the gradient color at that angle through
 * colorAt. Pressing the disc and releasing on it reports the disc color to the ColorListener,
 * while releasing elsewhere reports nothing. While the disc is pressed, onDraw adds a halo that is
 * opaque when the finger is over the disc and half transparent otherwise.
 */
package com.torlatra.awidget.external;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {

    private Paint ringPaint;
    private Paint centerPaint;
    /**
     * The same stops drive both the drawn gradient and colorAt, each spreading them evenly around
     * the circle, so the picked color matches the color under the finger.
     */
    private final int[] colors = new int[] {0xFF000000, 0xFFF0F0F0, 0xFFFF0000, 0xFFFF00FF,
            0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFB2EC5D, 0xFF008000, 0xFFFFFF00, 0xFFFF0000,
            0xFFFFFFFF};
    private boolean centerPressed;
    private boolean colorSet;
    private ColorListener colorListener;

    public ColorPicker(Context context) {
        super(context);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Linear blend where ratio 0 gives next and 1 gives prev; for example next 0, prev 255 and
     * ratio 0.5 give Math.round(127.5) + 0 = 128.
     */
    private int interpolate(int next, int prev, float ratio) {
        return Math.round((prev - next) * ratio) + next;
    }

    /**
     * Maps a fraction of a turn to a color. With 12 stops, iPos 0.5 gives basePos 5.5 and index 5,
     * so stops 5 and 6 are blended half and half. The clamps keep baseIndex + 1 inside the array.
     */
    private int colorAt(int[] baseColors, float iPos) {
        if (iPos <= 0)
            return baseColors[0];
        else
            if (iPos >= 1)
                return baseColors[baseColors.length - 1];

        float basePos = iPos * (baseColors.length - 1);
        int baseIndex = (int)basePos;

        float switchPos = basePos - baseIndex;
        int nextColor = baseColors[baseIndex];
        int prevColor = baseColors[baseIndex + 1];

        return Color.argb(interpolate(Color.alpha(nextColor), Color.alpha(prevColor), switchPos),
                interpolate(Color.red(nextColor), Color.red(prevColor), switchPos),
                interpolate(Color.green(nextColor), Color.green(prevColor), switchPos),
                interpolate(Color.blue(nextColor), Color.blue(prevColor), switchPos));
    }

    /**
     * 40% of half the shorter side; a view 200 px wide gives a disc radius of 40.
     */
    private int getCenterRadius() {
        return (int)(getCenterY() * 0.4);
    }

    /**
     * Equal to y because onMeasure makes the view square and everything is centered on half the
     * shorter side.
     */
    private int getCenterX() {
        return getCenterY();
    }

    private int getCenterY() {
        return (getWidth() > getHeight() ? getHeight() / 2 : getWidth() / 2);
    }

    public void init(Context context, ColorListener listener, int color) {
        colorListener = listener;
        // Centered on the origin because onDraw translates the canvas to the view center before
        // drawing the ring.
        SweepGradient sweepGradient = new SweepGradient(0, 0, colors, null);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setShader(sweepGradient);
        p.setStyle(Style.STROKE);
        p.setStrokeWidth(32.0F);
        ringPaint = p;

        // Forces the incoming color to be fully opaque.
        int rgb = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
        p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(rgb);
        p.setStrokeWidth(5.0F);
        centerPaint = p;

    }

    /**
     * Requires init to have run, since centerPaint is created there.
     */
    public int getColor() {
        return centerPaint.getColor();
    }
    
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            Paint ringPaint = this.ringPaint;
            Paint centerPaint = this.centerPaint;
            // The ring radius is inset by half the 32 px stroke, so the outer edge of the stroke
            // meets the view edge.
            float ozx0 = getCenterX() - 0.5F * ringPaint.getStrokeWidth();
            canvas.translate(getCenterX(), getCenterX());
            canvas.drawOval(new RectF(-ozx0, -ozx0, ozx0, ozx0), ringPaint);
            canvas.drawCircle(0.0F, 0.0F, getCenterRadius(), centerPaint);
            // The halo reuses the disc paint, switched to stroke with a changed alpha; restoring
            // FILL and the saved color afterwards also restores the alpha for the next frame.
            if (centerPressed) {
                int c = centerPaint.getColor();
                centerPaint.setStyle(Style.STROKE);
                centerPaint.setAlpha(colorSet ? 255 : 128);
                canvas.drawCircle(0.0F, 0.0F, getCenterRadius() + centerPaint.getStrokeWidth(),
                        centerPaint);
                centerPaint.setStyle(Style.FILL);
                centerPaint.setColor(c);
            }
        }
    }

    /**
     * Uses the smaller spec size for both sides and ignores the spec modes.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (w > h)
            w = h;

        setMeasuredDimension(w, w);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            // Touch position relative to the center, used both for the disc hit test and for the
            // ring angle.
            float w = event.getX() - getCenterX();
            float h = event.getY() - getCenterY();
            double distance = Math.sqrt(w * w + h * h);
            // A circular test: true when the touch lies within the disc radius.
            boolean overCenterSquare = (distance <= getCenterRadius());
            switch (event.getAction()) {
                // 0, 2 and 1 are MotionEvent ACTION_DOWN, ACTION_MOVE and ACTION_UP. A press that
                // starts on the disc is kept in centerPressed for the rest of the gesture.
                case 0:
                    centerPressed = overCenterSquare;
                    if (centerPressed) {
                        colorSet = true;
                        invalidate();
                        return true;
                    }
                    // a touch on the ring picks its color right away
                case 2:
                    if (centerPressed) {
                        // Redraws only when the finger crosses the disc edge, which toggles the
                        // halo alpha.
                        if (colorSet != overCenterSquare) {
                            colorSet = overCenterSquare;
                            invalidate();
                        }
                    }
                    else {
                        // atan2 returns -pi..pi, and dividing by 2pi and adding 1 to negatives
                        // yields 0..1. For example, straight below the center (w 0, h > 0) gives
                        // 0.25.
                        float w1 = (float)Math.atan2(h, w) / 6.283185F;
                        if (w1 < 0.0F)
                            w1++;

                        centerPaint.setColor(colorAt(colors, w1));
                        invalidate();
                    }
                    break;
                case 1:
                    if (centerPressed) {
                        if(overCenterSquare) {
                            // colorListener was set in init and is not null-checked here.
                            colorListener.onColorChanged(centerPaint.getColor());
                        }
                        centerPressed = false;
                        invalidate();
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Unlike init, this keeps the alpha of c.
     */
    public void setColor(int c) {
        colorSet = true;
        centerPaint.setColor(c);
        invalidate();
    }

}
