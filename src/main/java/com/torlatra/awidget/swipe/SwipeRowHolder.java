/*
 * Caches the three icon and button views of one swipe editor row for reuse.
 */
package com.torlatra.awidget.swipe;

import android.widget.ImageButton;
import android.widget.ImageView;

final class SwipeRowHolder {
    ImageView icon1;
    ImageButton button1;
    ImageView icon2;
    ImageButton button2;
    ImageView icon3;
    ImageButton button3;
}
