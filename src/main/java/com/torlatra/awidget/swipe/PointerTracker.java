/*
 * Records where up to four pointers start on each down event. On release it computes each
 * pointer's displacement and classifies the gesture by pointer count and direction, using a
 * threshold of 120 in MotionEvent coordinates. Screen y grows downward, so a negative deltaY means
 * upward movement. Vertical movement is tested before horizontal movement. A vertical swipe
 * becomes a diagonal when every pointer also moved more than 120 horizontally the same way.
 * Two-pointer moves that match neither fall back to zoom or pinch, judged by the change in
 * distance between the two pointers.
 */
package com.torlatra.awidget.swipe;

import android.os.SystemClock;
import android.view.MotionEvent;

public class PointerTracker
{
    /**
     * downTime is set at the last recordDown and lastTime at recordMove. Their difference is the
     * duration reported with the gesture.
     */
    private long downTime;
    private long lastTime;
    /**
     * Indexed by the pointer's position within the event, not by pointer id, so the start and
     * current arrays line up only if the pointer order is unchanged.
     */
    private double[] startX = new double[5];
    private double[] startY = new double[5];
    private double[] currentX = new double[5];
    private double[] currentY = new double[5];
    private double[] deltaX = new double[5];
    private double[] deltaY = new double[5];

    /**
     * This is 0 after reset. recordMove then fills nothing, and detectSwipe returns null.
     */
    private int pointerCount = 0;

    private double startDistance(int firstIndex, int secondIndex)
    {
        double a = this.startX[firstIndex] - this.startX[secondIndex];
        a = Math.pow(a, 2);
        double b = this.startY[firstIndex] - this.startY[secondIndex];
        b = Math.pow(b, 2);
        return Math.sqrt(a + b);
    }

    /**
     * Trace: one pointer with deltaY -150 and deltaX -300 passes the upward test first, and
     * pickDirection then sees 300 > 120 leftward, giving SWIPE_1_TO_LEFT_UP.
     */
    private SwipeType detectSwipe()
    {
        if (this.pointerCount == 1)
        {
            if (-this.deltaY[0] > 120)
            {
                return pickDirection(1, SwipeType.SWIPE_1_TO_LEFT_UP, SwipeType.SWIPE_1_TO_RIGHT_UP, SwipeType.SWIPE_1_UP);
            }
            if (this.deltaY[0] > 120)
            {
                return pickDirection(1, SwipeType.SWIPE_1_TO_LEFT_DOWN, SwipeType.SWIPE_1_TO_RIGHT_DOWN, SwipeType.SWIPE_1_DOWN);
            }
            // A horizontal swipe needs more than 120 along x and more than twice the vertical
            // drift. deltaX -200 with deltaY 90 gives SWIPE_1_LEFT, but with deltaY 110 it fails
            // (200 < 220) and the method returns null.
            if (isSingleSwipe(-this.deltaX[0], this.deltaY[0]))
            {
                return SwipeType.SWIPE_1_LEFT;
            }
            if (isSingleSwipe(this.deltaX[0], this.deltaY[0]))
            {
                return SwipeType.SWIPE_1_RIGHT;
            }
        }

        if (this.pointerCount == 2)
        {
            if (allPointersMoved(2, -1))
            {
                return pickDirection(2, SwipeType.SWIPE_2_TO_LEFT_UP, SwipeType.SWIPE_2_TO_RIGHT_UP, SwipeType.SWIPE_2_UP);
            }

            if (allPointersMoved(2, 1))
            {
                return pickDirection(2, SwipeType.SWIPE_2_TO_LEFT_DOWN, SwipeType.SWIPE_2_TO_RIGHT_DOWN, SwipeType.SWIPE_2_DOWN);
            }

            // isPairSwipe applies the 120 threshold only to the first pointer. The second pointer
            // only has to move mostly horizontally in the same direction.
            if (isPairSwipe(-this.deltaX[0], this.deltaY[0], -this.deltaX[1], this.deltaY[1]))
            {
                return SwipeType.SWIPE_2_LEFT;
            }

            if (isPairSwipe(this.deltaX[0], this.deltaY[0], this.deltaX[1], this.deltaY[1]))
            {
                return SwipeType.SWIPE_2_RIGHT;
            }

            // Zoom means the distance more than doubled, for example 100 to 250. Pinch means it
            // fell below half, for example 100 to 40. Anything in between yields null.
            if (currentDistance(0, 1) > 2 * startDistance(0, 1))
            {
                return SwipeType.SCALE_ZOOM;
            }

            if (currentDistance(0, 1) < 0.5 * startDistance(0, 1))
            {
                return SwipeType.SCALE_PINCH;
            }
        }

        if (this.pointerCount == 3)
        {
            if (allPointersMoved(3, -1))
            {
                return pickDirection(3, SwipeType.SWIPE_3_TO_LEFT_UP, SwipeType.SWIPE_3_TO_RIGHT_UP, SwipeType.SWIPE_3_UP);
            }

            if (allPointersMoved(3, 1))
            {
                return pickDirection(3, SwipeType.SWIPE_3_TO_LEFT_DOWN, SwipeType.SWIPE_3_TO_RIGHT_DOWN, SwipeType.SWIPE_3_DOWN);
            }

            // With three pointers, the first two are checked as a pair, and the third must pass
            // the full single-pointer test on its own.
            if (isPairSwipe(-this.deltaX[0], this.deltaY[0], -this.deltaX[1], this.deltaY[1]) && isSingleSwipe(-this.deltaX[2], this.deltaY[2]))
            {
                return SwipeType.SWIPE_3_LEFT;
            }

            if (isPairSwipe(this.deltaX[0], this.deltaY[0], this.deltaX[1], this.deltaY[1]) && isSingleSwipe(this.deltaX[2], this.deltaY[2]))
            {
                return SwipeType.SWIPE_3_RIGHT;
            }
        }

        if (this.pointerCount == 4)
        {
            if (allPointersMoved(4, -1))
            {
                return pickDirection(4, SwipeType.SWIPE_4_TO_LEFT_UP, SwipeType.SWIPE_4_TO_RIGHT_UP, SwipeType.SWIPE_4_UP);
            }

            if (allPointersMoved(4, 1))
            {
                return pickDirection(4, SwipeType.SWIPE_4_TO_LEFT_DOWN, SwipeType.SWIPE_4_TO_RIGHT_DOWN, SwipeType.SWIPE_4_DOWN);
            }

            if (isPairSwipe(-this.deltaX[0], this.deltaY[0], -this.deltaX[1], this.deltaY[1])
                    && isPairSwipe(-this.deltaX[2], this.deltaY[2], -this.deltaX[3], this.deltaY[3]))
            {
                return SwipeType.SWIPE_4_LEFT;
            }

            if (isPairSwipe(this.deltaX[0], this.deltaY[0], this.deltaX[1], this.deltaY[1])
                    && isPairSwipe(this.deltaX[2], this.deltaY[2], this.deltaX[3], this.deltaY[3]))
            {
                return SwipeType.SWIPE_4_RIGHT;
            }
        }
        // Null when no rule matched for the current pointer count, including a count of 0 after
        // reset.
        return null;
    }

    private double currentDistance(int firstIndex, int secondIndex)
    {
        double a = this.currentX[firstIndex] - this.currentX[secondIndex];
        a = Math.pow(a, 2);
        double b = this.currentY[firstIndex] - this.currentY[secondIndex];
        b = Math.pow(b, 2);
        return Math.sqrt(a + b);
    }

    /**
     * Returns left only if every pointer moved more than 120 leftward, right only if every pointer
     * moved more than 120 rightward, and otherwise the straight vertical type. For example, two
     * pointers with deltaX -150 and -90 give both.
     */
    SwipeType pickDirection(int pointers, SwipeType left, SwipeType right, SwipeType both)
    {
        boolean allLeft = true;
        boolean allRight = true;

        for (int i = 0; i < pointers; i++)
        {
            boolean isLeft = -this.deltaX[i] > 120;
            boolean isRight = this.deltaX[i] > 120;
            allLeft &= isLeft;
            allRight &= isRight;
        }

        return allLeft ? left : allRight ? right : both;
    }

    public void reset()
    {
        this.pointerCount = 0;
    }

    /**
     * Events with five or more pointers are ignored, which keeps the earlier starts and count.
     * Each accepted call overwrites the starts of every pointer in the event and restarts the
     * clock, so the duration runs from the last down.
     */
    public void recordDown(MotionEvent motionEvent)
    {
        int pointerCount = motionEvent.getPointerCount();
        if (pointerCount < 5)
        {
            for (int i = 0; i < pointerCount; i++)
            {
                this.startX[i] = (double) motionEvent.getX(i);
                this.startY[i] = (double) motionEvent.getY(i);
            }
            this.pointerCount = pointerCount;
            this.downTime = SystemClock.uptimeMillis();
        }
    }

    boolean isSingleSwipe(double deltaX, double deltaY)
    {
        return deltaX > 120 && deltaX > 2 * Math.abs(deltaY);
    }

    boolean isPairSwipe(double firstDeltaX, double firstDeltaY, double secondDeltaX, double secondDeltaY)
    {
        return firstDeltaX > 120 && firstDeltaX > 2 * Math.abs(firstDeltaY) && secondDeltaX > 2 * Math.abs(secondDeltaY);
    }

    /**
     * A direction of -1 tests for upward movement and +1 for downward. Each of the first
     * `pointers` entries must exceed 120 that way.
     */
    boolean allPointersMoved(int pointers, int direction)
    {
        for (int i = 0; i < pointers; i++)
        {
            if (!(this.deltaY[i] * (double) direction > 120))
            {
                return false;

            }
        }
        return true;
    }

    /**
     * Reads current positions only for the pointers counted at the last down, then derives the
     * deltas that detectSwipe classifies.
     */
    public SwipeGesture recordMove(MotionEvent motionEvent)
    {
        for (int i = 0; i < this.pointerCount; i++)
        {
            this.currentX[i] = (double) motionEvent.getX(i);
            this.currentY[i] = (double) motionEvent.getY(i);
            this.deltaX[i] = this.currentX[i] - this.startX[i];
            this.deltaY[i] = this.currentY[i] - this.startY[i];
        }

        this.lastTime = SystemClock.uptimeMillis();
        SwipeType swipeType = detectSwipe();
        // Null when nothing was recognized. Otherwise the gesture carries the elapsed milliseconds
        // and a reference to this tracker.
        return swipeType == null ? null : new SwipeGesture(this, swipeType, this.lastTime - this.downTime);
    }
}
