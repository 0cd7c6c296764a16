/*
 * Draws an overlay on a Canvas from size, radius, alpha and value.
 */
package com.torlatra.awidget.contracts;

import android.graphics.Canvas;

public interface CanvasPainter {
    void drawOverlay(Canvas canvas, int width, int height, int radius, int alpha, double value);
}
