/*
 * On a long press, passes the slot from the view's tag to the layout's clearSwipe, and always
 * reports the event as handled by returning true.
 */
package com.torlatra.awidget.swipe;

import android.view.View;

final class SwipeLongClickListener implements View.OnLongClickListener {
    final SwipeEditorLayout layout;

    SwipeLongClickListener(SwipeEditorLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onLongClick(View viewArg) {
        if (viewArg != null) {
            com.torlatra.awidget.swipe.SwipeType slot = (com.torlatra.awidget.swipe.SwipeType)viewArg.getTag();
            this.layout.clearSwipe(slot);
        }

        return true;
    }
}
