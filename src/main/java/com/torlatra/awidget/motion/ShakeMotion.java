/*
 * Shared timing for shake effects. update refreshes the wave clock and advances progress from 0 to
 * 75 over three seconds after a shake. It also counts down shakeTicks, and subclasses then call
 * displace, which scales getOffset by getCurrentAmplitude. shake restarts settling and sets 30
 * ticks, making the amplitude six times the base at its peak.
 */
package com.torlatra.awidget.motion;

import android.graphics.Point;
import android.os.SystemClock;

import com.torlatra.awidget.Kernel;

public abstract class ShakeMotion {
    public ShakeMotion(int amplitude) { this.amplitude = amplitude; }

    public final double getOffset(int level) {
        // Damping by progress: 0 gives 1, 25 gives 0.5, 50 gives 0.2, and 75 gives 0, so the
        // motion stops once settled.
        final double def = (150.0 / (75.0 + progress)) - 1.0;
        return wave.wave(level, def, 2);
    }
    
    protected final int getCurrentAmplitude() {
        return (int)(amplitude * (1.0 + 5.0 * shakeTicks / 30.0));
    }

    public abstract Point displace(int level, Point p);

    public final void update() {
        wave.reset();
        if(!started) {
            startTime = SystemClock.uptimeMillis();
            started = true;
        }
        // Integer division makes progress step by 25 each whole second.
        progress = (int)(((SystemClock.uptimeMillis() - startTime) / 1000) * 25);
        if(progress > 75) progress = 75;
        if(shakeTicks > 0) --shakeTicks;
    }
    
    public final void shake() {
        Kernel.logInfo("Shake: ");
        shakeTicks = 30;
        started = false;
    }
    
    public final boolean isSettling() { return progress < 75; }

    private final WaveClock wave = new WaveClock();
    private final int amplitude;
    private long startTime;
    private boolean started = false;
    private int shakeTicks = 0;
    private int progress = 0;
}
