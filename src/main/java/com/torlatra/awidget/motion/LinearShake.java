/*
 * Moves each point vertically only, by the wave offset times the current amplitude, truncated to
 * int.
 */
package com.torlatra.awidget.motion;

import android.graphics.Point;

public class LinearShake extends ShakeMotion {    
    public LinearShake(int amplitude) {
        super(amplitude);
    }

    @Override
    public Point displace(int level, Point p) {
        p.y += getOffset(level) * getCurrentAmplitude();
        return p;
    }
}
