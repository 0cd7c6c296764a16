/*
 * Shows a color selection dialog over an activity. show builds the dialog from its layout and
 * wires the ColorPicker view to a listener that reports to the caller's callback. It sets up two
 * galleries, one for preset and one for custom colors, whose item clicks go to listeners holding
 * the picker. Cancelling the dialog reports through a CancelListener built around the same
 * callback.
 */
package com.torlatra.awidget.parts;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.external.ColorPicker;

public class ActivityColorPicker {

    /**
     * Twelve fully opaque ARGB colors, with an alpha byte of FF in each.
     */
    final static int[] defaultColors = {
            0xFFFFFFFF,
            0xFF000000,
            0xFF33B5E5,
            0xFFAA66CC,
            0xFF99CC00,
            0xFFFFBB33,
            0xFFFF4444,
            0xFF0099CC,
            0xFF9933CC,
            0xFF669900,
            0xFFFF8800,
            0xFFCC0000
    };

    public static void show(Activity act, int initialColor, ColorCallback callback) {
        final Dialog dlg = new Dialog(act, Kernel.getDialogTheme());
        dlg.setContentView(R.layout.activity_select_color);
        dlg.setTitle(R.string.activity_color_picker_title);
        dlg.setOwnerActivity(act);

        final ColorSelectionListener cucl = new ColorSelectionListener(callback, dlg);

        ColorPicker picker = (ColorPicker) dlg.findViewById(R.id.main);
        picker.init(act, cucl, initialColor);
        setupGallery(R.id.gallery_colors, act, dlg, picker);
        setupGallery(R.id.gallery_colors_custom, act, dlg, picker);

        dlg.setOnCancelListener(new CancelListener(callback));
        dlg.show();
    }

    private static void setupGallery(int id, Activity act, final Dialog dlg, ColorPicker picker) {
        // Whether a gallery is custom is decided by its view id, so only the custom gallery gets a
        // custom adapter and the long-click listener.
        final boolean isCustom = id == R.id.gallery_colors_custom;
        final ColorGalleryAdapter adapter = new ColorGalleryAdapter(act, isCustom);
        Gallery g = (Gallery) dlg.findViewById(id);
        g.setAdapter(adapter);

        g.setSpacing(1);
        g.setOnItemClickListener(new ColorItemClickListener(isCustom, adapter, picker));

        if (isCustom) {
            g.setOnItemLongClickListener(new ColorItemLongClickListener(adapter));
        }

        DisplayMetrics dm = new DisplayMetrics();
        Display display = act.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);

        // The left margin becomes minus half the screen width, for example -540 px on a 1080 px
        // wide display, which shifts the gallery left; the other margins are kept.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) g.getLayoutParams();
        lp.setMargins(-dm.widthPixels / 2, lp.topMargin, lp.rightMargin, lp.bottomMargin);
    }
}
