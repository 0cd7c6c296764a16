/*
 * Turns a stream of MotionEvents into at most one swipe report per pointer release. A down event
 * marks pressed slots and records start positions in a PointerTracker. An up event, if its slot is
 * marked, measures movement through the tracker and passes any recognized gesture, with its
 * duration, to the SwipeListener. The tracker is reset after each release, so a further lift in
 * the same touch reports nothing until a new down records positions again.
 */
package com.torlatra.awidget.swipe;

import android.view.MotionEvent;

import com.torlatra.awidget.Kernel;

/**
 * Detects multi-touch gestures such as swipe up/down/left/right and zoom
 * and passes them to the listener.
 */
public final class MultiTouchHandler
{
    /**
     * One slot per pointer index 0–4. markPressed sets every slot up to the given index, and
     * clearPressed clears the slots from that index upward.
     */
    protected boolean[] pressedPointers = new boolean[] { false, false, false, false, false, };
    private final PointerTracker tracker = new PointerTracker();
    private final SwipeListener listener;

    public MultiTouchHandler(Kernel kernel, SwipeListener listener)
    {
        this.listener = listener;
    }

    /**
     * Indexes of 5 and above are ignored. For example, index 2 sets slots 0, 1 and 2.
     */
    private void markPressed(int index)
    {
        if (index < 5)
        {
            for (int i = 0; i <= index; i++)
            {
                this.pressedPointers[i] = true;
            }
        }
    }

    private void dispatchSwipe(SwipeGesture gesture)
    {
        if (this.listener != null && gesture != null)
        {
            this.listener.onSwipe(gesture.getSwipe(), gesture.getDurationMs());
        }
    }

    /**
     * For example, lifting the second of two pointers passes index 1, which clears slots 1–4 and
     * leaves slot 0 set.
     */
    private void clearPressed(int index)
    {
        if (index < 5)
        {
            for(int i = index; i < this.pressedPointers.length; i++)
            {
                this.pressedPointers[i] = false;
            }
        }
    }

    /**
     * Records pointer positions on down events and reports a recognized
     * swipe when a pointer is lifted.
     */
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        if (motionEvent == null)
        {
            return false;
        }

        // ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match
        // whichever finger caused them.
        int actionCode = motionEvent.getAction() & MotionEvent.ACTION_MASK;

        switch (actionCode)
        {
            case MotionEvent.ACTION_DOWN:
            {
                this.markPressed(0);
                this.tracker.recordDown(motionEvent);
            }
            break;
            case MotionEvent.ACTION_MOVE:
            {
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            break;
            case MotionEvent.ACTION_UP:
            {
                // Slot 0 is set only by a preceding ACTION_DOWN, so an up event without a recorded
                // down reports nothing.
                if (this.pressedPointers[0])
                {
                    this.dispatchSwipe(this.tracker.recordMove(motionEvent));
                }
                this.clearPressed(0);
                this.tracker.reset();
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                // getPointerCount already includes the new pointer, so a second finger marks index
                // 1, setting slots 0 and 1.
                this.markPressed(motionEvent.getPointerCount() - 1);
                this.tracker.recordDown(motionEvent);
            }
            break;
            case MotionEvent.ACTION_POINTER_UP:
            {
                // Slot 1 is set only after a second pointer went down. getPointerCount still
                // counts the lifting pointer, so with two fingers index 1 is cleared.
                if (this.pressedPointers[1])
                {
                    this.dispatchSwipe(this.tracker.recordMove(motionEvent));
                }
                this.clearPressed(motionEvent.getPointerCount() - 1);
                this.tracker.reset();
            }
            break;
            default:
            {
                // Any other action is reported as not handled.
                return false;
            }
        }

        return true;
    }
}
