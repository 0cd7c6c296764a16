/*
 * Marks a drag's origin: on start it hides and tints the view, saving its solid background color;
 * on end it shows the end view and restores that color. Backgrounds that are not plain colors are
 * saved as 0, so they come back transparent.
 */
package com.torlatra.awidget.parts;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torlatra.awidget.external.DragListener;

public class ViewPlaceholder implements DragListener {
    private int savedBackground;

    @Override
    public void onDragStart(View draggedView) {
        draggedView.setVisibility(View.INVISIBLE);
        Drawable background = draggedView.getBackground();
        savedBackground = background instanceof ColorDrawable
                ? ((ColorDrawable) background).getColor() : 0;

        draggedView.setBackgroundColor(0xE0103010);
    }

    @Override
    public void onDragEnd(View endPoint) {
        if (endPoint != null) {
            endPoint.setVisibility(View.VISIBLE);
            endPoint.setBackgroundColor(savedBackground);
        }
    }
}
