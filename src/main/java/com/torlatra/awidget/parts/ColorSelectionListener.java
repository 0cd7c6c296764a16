/*
 * Forwards a color picked in a dialog to the callback with its alpha channel dropped, then
 * dismisses the dialog, so each pick closes it.
 */
package com.torlatra.awidget.parts;

import android.app.Dialog;
import android.graphics.Color;

import com.torlatra.awidget.external.ColorListener;

final class ColorSelectionListener implements ColorListener {
    final ColorCallback picker;
    final Dialog dialog;

    ColorSelectionListener(ColorCallback picker, Dialog dialog) {
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public void onColorChanged(int color) {
        // Rebuilding from red, green and blue alone makes the result opaque, e.g. 0x80FF0000
        // arrives as 0xFFFF0000.
        picker.onColorSelected(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
        this.dialog.dismiss();
    }
}
