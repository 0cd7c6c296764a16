/*
 * Moves each point along the line joining it to the center of the given bounds, by the shared wave
 * offset times the current amplitude. Because atan keeps cos(t) positive, points above and below
 * the center move in mirrored directions.
 */
package com.torlatra.awidget.motion;

import android.graphics.Point;
import android.graphics.Rect;

public class CircularShake extends ShakeMotion {
    public CircularShake(Rect bounds, int amplitude) {
        super(amplitude);
        centerX = bounds.left + bounds.width() / 2;
        centerY = bounds.top + bounds.height() / 2;
    }

    @Override
    public Point displace(int level, Point p) {
        final double osc = getOffset(level);
        double t;
        // Avoids dividing by zero; a point level with the center moves only horizontally.
        if(p.y == centerY) t = Math.PI / 2;
        else t = Math.atan((double)(p.x - centerX) / (double)(p.y - centerY));
        p.x += getCurrentAmplitude() * osc * Math.sin(t);
        p.y += osc * getCurrentAmplitude() * Math.cos(t);
        return p;
    }
    
    private final int centerX, centerY;
}
