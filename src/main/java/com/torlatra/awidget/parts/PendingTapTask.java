/*
 * Timer task for one pending tap: when it fires it passes the tap's start time, widget ID and
 * bounds to TapTimeoutHandler.handleTimeout, unless markCancelled ran first. The handler compares
 * the start time to drop stale timeouts.
 */
package com.torlatra.awidget.parts;

import android.graphics.Rect;

import java.util.TimerTask;

public final class PendingTapTask extends TimerTask {
    private final int widgetId;
    private final Rect bounds;
    final TapTimeoutHandler owner;
    private boolean cancelled = false;
    public final long timestamp;

    public PendingTapTask(TapTimeoutHandler owner, long timestamp, int widgetId, Rect bounds) {
        this.owner = owner;
        this.widgetId = widgetId;
        this.bounds = bounds;
        this.timestamp = timestamp;
    }

    public final void markCancelled() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (!cancelled) {
            owner.handleTimeout(timestamp, widgetId, bounds);
        }
    }
}
