/*
 * Callbacks that bracket a drag, given the list row being dragged.
 */
package com.torlatra.awidget.external;

import android.view.View;

public interface DragListener {
    void onDragStart(View currentItemView);
    void onDragEnd(View currentItemView);
}
