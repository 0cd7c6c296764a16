/*
 * Supplies list icons for launcher items in the settings screen by looking up each item's AppInfo
 * in the kernel's app cache; a null item yields a null bitmap.
 */
package com.torlatra.awidget.launcher;

import android.graphics.Bitmap;

import com.torlatra.awidget.parts.BitmapSource;

class ItemIconProvider implements BitmapSource<LauncherItem> {

    final ActivityLauncherSettings activity;

    ItemIconProvider(ActivityLauncherSettings activity) {
        this.activity = activity;
    }

    @Override
    public Bitmap toBitmap(LauncherItem object) {
        return object == null ? null : activity.screen.kernel.getPartsAb().getIcon(object.getAppInfo());
    }
}
