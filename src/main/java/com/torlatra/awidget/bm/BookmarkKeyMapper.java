/*
 * Turns each stored bookmark string into its title with Bookmark.extractTitle, for the widget
 * description.
 */
package com.torlatra.awidget.bm;

import com.torlatra.awidget.parts.ItemFormatter;

class BookmarkKeyMapper implements ItemFormatter<String>
{

  final BookmarkWidget owner;

  BookmarkKeyMapper(BookmarkWidget bookmarkWidget) {
    owner = bookmarkWidget;
  }

  @Override
  public String format(String raw)
  {
    return Bookmark.extractTitle(raw);
  }
}
