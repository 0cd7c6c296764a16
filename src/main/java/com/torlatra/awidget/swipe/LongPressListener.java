/*
 * Forwards a long click to the TouchHandler, and its result decides whether the long click counts
 * as consumed.
 */
package com.torlatra.awidget.swipe;

import android.view.View;

import com.torlatra.awidget.TouchHandler;

final class LongPressListener implements View.OnLongClickListener {
    final TouchHandler owner;

    LongPressListener(final TouchHandler owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        return this.owner.handleLongPressEnd();
    }
}
