/*
 * Tells single taps from double taps on widgets. A first tap schedules a PendingTapTask on the
 * shared daemon timer and marks the state as waiting. A second tap before it fires cancels the
 * task and runs the double-tap action (makeAction with false), and a timeout with no second tap
 * runs the single-tap action (makeAction with true). The state, last tap time and pending task are
 * static, so all instances share one tap sequence, though each locks only on itself.
 */
package com.torlatra.awidget.parts;

import android.graphics.Rect;
import android.os.SystemClock;

import com.torlatra.awidget.AWidgetProvider;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.WidgetBitmapHolder;
import com.torlatra.awidget.WidgetDefinition;

import java.util.Timer;

public final class TapTimeoutHandler {
    private final Kernel kernel;
    private static long lastTapTime = SystemClock.uptimeMillis();
    private static int tapState = 0;
    private static PendingTapTask pendingTask = null;
    private static final Timer tapTimer = new Timer(true);

    public TapTimeoutHandler(Kernel kernel) {
        this.kernel = kernel;
    }

    /**
     * Acts only if lastTapTime still equals the value stored in the task; a double tap resets
     * lastTapTime, so any older timeout is ignored. Widgets that are not supported already got
     * their single action on the tap itself.
     */
    final void handleTimeout(long startTime, int siteId, Rect coords) {
        synchronized (this) {
            if (lastTapTime == startTime) {
                lastTapTime = SystemClock.uptimeMillis();
                tapState = 0;
                pendingTask = null;
                if (WidgetBitmapHolder.isWidgetSupported(kernel, siteId)) {
                    AWidgetProvider.makeAction(kernel, siteId, coords, true);
                }
            }
        }
    }

    public boolean hasPendingTask() {
        return pendingTask != null;
    }

    /**
     * Returns true when this tap starts a wait and false when it completes a double tap. The
     * double action uses the second tap's widget and bounds, even if the first tap hit another
     * widget.
     */
    public final boolean onTap(int uniqueWidgetId, Rect coords) {
        synchronized (this) {
            if (tapState == 1) {
                // double tap
                lastTapTime = SystemClock.uptimeMillis();
                tapState = 0;
                if (pendingTask != null) {
                    pendingTask.markCancelled();
                }
                pendingTask = null;
                AWidgetProvider.makeAction(kernel, uniqueWidgetId, coords, false);
                return false;
            } else {
                if (pendingTask != null) {
                    pendingTask.markCancelled();
                }
                long timeout = kernel.getStyle((WidgetDefinition)null, 4);
                pendingTask = new PendingTapTask(this, lastTapTime, uniqueWidgetId, coords);
                // The wait is twice style value 4. All taps share one Timer.
                tapTimer.schedule(pendingTask, 2 * timeout);
                tapState = 1;
                if (!WidgetBitmapHolder.isWidgetSupported(kernel, uniqueWidgetId)) {
                    AWidgetProvider.makeAction(kernel, uniqueWidgetId, coords, true);
                }
                return true;
            }
        }
    }
}
