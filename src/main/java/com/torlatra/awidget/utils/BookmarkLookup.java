/*
 * Maps an item to its bookmark record; ListItemCache treats a null result as no bookmark.
 */
package com.torlatra.awidget.utils;

import com.torlatra.awidget.bm.BookmarkRecord;

public interface BookmarkLookup<T> {
    BookmarkRecord findBookmark(T item);
}
