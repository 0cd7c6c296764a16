/*
 * Supplies a bookmark's stored icon by its address, reading the widget manager through the
 * settings activity's screen kernel, or null when no record exists.
 */
package com.torlatra.awidget.bm;

import android.graphics.Bitmap;

import com.torlatra.awidget.parts.BitmapSource;

class BookmarkIconProvider implements BitmapSource<Bookmark> {

  final ActivityBookmarkSettings settings;

  BookmarkIconProvider(ActivityBookmarkSettings parent) {
    this.settings = parent;
  }

  @Override
  public Bitmap toBitmap(Bookmark item)
  {
    BookmarkRecord img = settings.dialogHelper.kernel.getWidgetManager().getImage(item.getAddress());
    return img == null ? null : img.bitmap;
  }

}
