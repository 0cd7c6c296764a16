/*
 * Splits a list of image keys into rows of up to three key and bitmap pairs for the image
 * selection list. Each bitmap is loaded through a BitmapProvider, and keys that are null or load
 * to null are dropped. Each group also keeps three checked flags that can be set but never
 * cleared.
 */
package com.torlatra.awidget.settings;

import android.graphics.Bitmap;

import com.torlatra.awidget.utils.StringArrayUtils;

import java.util.ArrayList;

public class ImageGroup {
    public final String[] names;
    public final Bitmap[] bitmaps;
    /**
     * There is one flag per slot, always sized 3 whatever the number of names, so valid indexes
     * are 0 to 2.
     */
    private       boolean[] checked;

    public ImageGroup(String[] gl_names, Bitmap[] gl_bitmaps) {
        names = gl_names;
        bitmaps = gl_bitmaps;

        checked = new boolean[3];
        for (int k = 0; k < 3; k++) {
            checked[k] = false;
        }
    }

    public static ArrayList<ImageGroup> buildGroups(BitmapProvider loader, ArrayList<String> gl_names, Bitmap background, boolean addNoChoise) {
        final int maxCount = 3;
        ArrayList<ImageGroup> groups = new ArrayList<ImageGroup>();

        ArrayList<String> names = new ArrayList<String>(maxCount);
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>(maxCount);

        // + no choice dummy
        if (addNoChoise && background != null) {
            names.add("");
            bitmaps.add(background);
        }

        int c = gl_names.size();
        for (int i = 0; i < c; i++) {
            String str = gl_names.get(i);
            if (str == null) continue;

            Bitmap b = loader.loadBitmap(str);
            if (b == null) continue;

            names.add(str);
            bitmaps.add(b);

            // Example: five loadable keys with the dummy give [dummy, k1, k2] and [k3, k4, k5];
            // without it they give [k1, k2, k3] and [k4, k5].
            if (names.size() == maxCount) {
                flushGroup(groups, names, bitmaps);
            }
        }

        // Flushes the partial last group. An empty input with no dummy yields an empty list.
        if (!names.isEmpty()) {
            flushGroup(groups, names, bitmaps);
        }

        return groups;
    }

    /**
     * Copies the buffered pairs into a new group, then clears the buffers so they can be reused
     * for the next group. Names and bitmaps stay index-aligned because buildGroups always adds
     * them together.
     */
    private static void flushGroup(ArrayList<ImageGroup> groups, ArrayList<String> gl_names, ArrayList<Bitmap> gl_bitmaps) {
        Bitmap[] bitmapsArray = new Bitmap[gl_names.size()];
        gl_bitmaps.toArray(bitmapsArray);

        groups.add(new ImageGroup(StringArrayUtils.toStringArray(gl_names), bitmapsArray));

        gl_names.clear();
        gl_bitmaps.clear();
    }


    public final boolean isChecked(int i){
        return checked[i];
    }

    public void setChecked(int i){
        checked[i] = true;
    }
}
