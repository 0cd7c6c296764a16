/*
 * Returns preloaded bitmaps one per call in list order, whatever name is requested.
 */
package com.torlatra.awidget.settings;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ListBitmapProvider implements BitmapProvider {
    private final ArrayList<Bitmap> bitmaps;
    private final ArrayList<String> names;
    /**
     * Advances on every call, so one provider serves a single pass; a call past the end throws
     * IndexOutOfBoundsException.
     */
    private       int               index = 0;

    public ListBitmapProvider(ArrayList<Bitmap> gl_bitmaps, ArrayList<String> gl_names) {
        bitmaps = gl_bitmaps;
        names = gl_names;
    }

    @Override
    public Bitmap loadBitmap(String name) {
        names.get(index);

        return bitmaps.get(index++);
    }
}
