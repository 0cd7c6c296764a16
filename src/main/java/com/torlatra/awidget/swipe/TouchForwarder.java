/*
 * Gives each touch event to the TouchHandler first. It then returns the view's own onTouchEvent
 * result, so the view's click and long-click handling still runs.
 */
package com.torlatra.awidget.swipe;

import android.view.MotionEvent;
import android.view.View;

import com.torlatra.awidget.TouchHandler;

final class TouchForwarder implements View.OnTouchListener {
    final TouchHandler owner;

    TouchForwarder(final TouchHandler owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        owner.handleTouchEvent(motionEvent);
        return view.onTouchEvent(motionEvent);
    }
}
