/*
 * Callback that receives the int color chosen in the picker.
 */
package com.torlatra.awidget.external;

public interface ColorListener {
    void onColorChanged(int color);
}
