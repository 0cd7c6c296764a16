/*
 * Connects touch input on a RenderView to gesture recognition, choosing the mode by Kernel style
 * flag 30. With the flag set, the view gets this helper, and handleTouch feeds each event to both
 * a MultiTouchHandler and a platform GestureDetector. Without the flag, the view gets a
 * LongPressListener and a TouchForwarder that both call the TouchHandler.
 */
package com.torlatra.awidget.swipe;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.TouchHandler;
import com.torlatra.awidget.render.RenderView;

public final class SwipeGestureHelper
{
    private final MultiTouchHandler multiTouchHandler;
    private final GestureDetector detector;

    public SwipeGestureHelper(Context context, GestureDetector.OnGestureListener onGestureListener, SwipeListener swipeListener)
    {
        Kernel kernel = Kernel.getInstance(context);

        boolean useMultiTouch = kernel.getStyleFlag(null, 30);
        this.detector = new GestureDetector(context, onGestureListener);
        // Created only when the flag is set. Otherwise it stays null and handleTouch skips it.
        this.multiTouchHandler = useMultiTouch ? new MultiTouchHandler(Kernel.getInstance(context), swipeListener) :
                null;
    }

    /**
     * Reads flag 30 again, so the same flag value decides both this wiring and whether the helper
     * has a MultiTouchHandler.
     */
    public static void attach(Context context, SwipeGestureHelper swipeHelper, RenderView renderView, TouchHandler
            touchHandler)
    {
        Kernel kernel = Kernel.getInstance(context);
        boolean isSupportedMultitouch = kernel.getStyleFlag(null, 30);

        if (isSupportedMultitouch)
        {
            renderView.setOnGestureListener(swipeHelper);
        }
        else
        {
            renderView.setOnLongClickListener(new LongPressListener(touchHandler));
            renderView.setOnTouchListener(new TouchForwarder(touchHandler));
        }
    }

    public boolean handleTouch(MotionEvent motionEvent)
    {
        // Both results are computed before the OR, so the GestureDetector sees every event even
        // when the multi-touch handler consumed it.
        boolean wasHandled = this.multiTouchHandler == null ? false : this.multiTouchHandler.onTouchEvent(motionEvent);
        boolean wasDetected = this.detector.onTouchEvent(motionEvent);
        return wasDetected || wasHandled;
    }
}
