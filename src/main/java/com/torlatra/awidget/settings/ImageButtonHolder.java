/*
 * Holds a fixed array of three image button slots, initially empty.
 */
package com.torlatra.awidget.settings;

import android.widget.ImageButton;

class ImageButtonHolder {
    public ImageButton[] buttons = new ImageButton[3];
}
