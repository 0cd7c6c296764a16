/*
 * Looks up a bookmark's stored image record by its URL in the kernel's widget manager, returning
 * null for a null bookmark.
 */
package com.torlatra.awidget.bm;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.utils.BookmarkLookup;

class CacheEntryLookup implements BookmarkLookup<Bookmark>
{

  final ActivityBookmarksSelector selector;
  final Kernel kernel;

  CacheEntryLookup(ActivityBookmarksSelector selector, Kernel kernel)
  {
    this.selector = selector;
    this.kernel = kernel;
  }

  @Override
  public BookmarkRecord findBookmark(Bookmark bm)
  {
    return bm == null ? null : kernel.getWidgetManager().getImage(bm.getUrl());
  }
}
