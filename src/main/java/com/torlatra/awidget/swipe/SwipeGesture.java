/*
 * Result of one recognition: the gesture type, the milliseconds from the last down to release, and
 * the tracker that produced it.
 */
package com.torlatra.awidget.swipe;

public class SwipeGesture
{
    /**
     * The tracker's arrays are overwritten by later touches, so they may not match this gesture
     * once a new down arrives.
     */
    final PointerTracker tracker;
    private final long durationMs;
    private final SwipeType swipe;

    public SwipeGesture(PointerTracker tracker, SwipeType swipeType, long durationMs)
    {
        this.tracker = tracker;
        this.durationMs = durationMs;
        this.swipe = swipeType;
    }

    public long getDurationMs()
    {
        return this.durationMs;
    }

    public SwipeType getSwipe()
    {
        return this.swipe;
    }
}
