/*
 * Sine wave over the time since construction, sampled at the last reset so all points in one frame
 * share a timestamp. Output is amplitude times 0.0625, and with the frequency 2 that ShakeMotion
 * uses, the period is one second.
 */
package com.torlatra.awidget.motion;

import android.os.SystemClock;

public class WaveClock {
    public WaveClock() {
        startTime = SystemClock.uptimeMillis();
        lastTime = startTime;
    }
    
    private double elapsedSeconds(int level) {
        // Each level lags by 125 ms, which is one eighth of a cycle at frequency 2.
        final double t = (lastTime - startTime - (long)(level * 0.125 * 1000.0)) / 1000.0;
        return t;
    }
    
    public final double wave(int level, double amplitude, double freq) {
        return amplitude * 0.0625 * Math.sin((Math.PI * freq) * elapsedSeconds(level));
    }
    
    public final void reset() {
        lastTime = SystemClock.uptimeMillis();
    }
    
    private final long startTime;
    private long lastTime;
}
