/*
 * Takes SystemClock.uptimeMillis at construction as startTime and seeds lastTick; swapTick
 * replaces lastTick with the current uptime and returns the previous value.
 */
package com.torlatra.awidget.analytics;

import android.os.SystemClock;

public class Stopwatch {

    private final long startTime;

    private long lastTick;

    public Stopwatch() {
        startTime = SystemClock.uptimeMillis();
        swapTick();
    }

    private long swapTick() {
        final long lastTick = this.lastTick;
        this.lastTick = SystemClock.uptimeMillis();
        return lastTick;
    }

}
