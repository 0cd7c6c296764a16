/*
 * Drawing contract with a draw call taking a canvas, a fraction, alpha, position, item state and
 * shake motion. It also offers a style getter, scale computation, point mapping, and start, stop
 * and reset hooks.
 */
package com.torlatra.awidget.contracts;

import android.graphics.Canvas;
import android.graphics.Point;

import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.animation.ProgressState;
import com.torlatra.awidget.motion.ShakeMotion;

public interface Renderer {
    void draw(Canvas canvas, double fraction, boolean enabled, int position, double alpha, LauncherItem state, ShakeMotion progress);
    ProgressState getStyle();
    double computeScale(double startSize, boolean toObjectGrid, int beforeAlignment);
    Point mapPoint(int position, Point current);
    void reset();
    void start();
    void stop();
}
