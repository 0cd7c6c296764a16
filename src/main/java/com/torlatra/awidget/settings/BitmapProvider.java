/*
 * Maps a string key to a Bitmap; ImageGroup.buildGroups skips keys that yield null.
 */
package com.torlatra.awidget.settings;

import android.graphics.Bitmap;

public interface BitmapProvider {
    Bitmap loadBitmap(String str);
}
