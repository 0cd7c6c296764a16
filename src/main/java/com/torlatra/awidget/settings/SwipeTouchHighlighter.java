/*
 * Highlights the touched view with a solid color on press, and asks the panel to fade the view out
 * on release, cancel or an outside touch.
 */
package com.torlatra.awidget.settings;

import android.view.MotionEvent;
import android.view.View;

class SwipeTouchHighlighter implements View.OnTouchListener {
    final WidgetDemoPanel settingsHost;

    SwipeTouchHighlighter(final WidgetDemoPanel settingsHost) {
        this.settingsHost = settingsHost;
    }

    @Override
    public boolean onTouch(View source, MotionEvent event) {
        if (event != null && source != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    source.setBackgroundColor(0xFF33B5E5);
                } break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP: {
                    settingsHost.applyFadeout(source);
                } break;
            }
        }

        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // after the highlight.
        return false;
    }
}
