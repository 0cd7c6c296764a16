/*
 * Accepts a bookmark only when the selector's selection store has it checked, which limits the
 * selector's result to checked items.
 */
package com.torlatra.awidget.bm;

class SelectorFilter implements com.torlatra.awidget.bm.BookmarkFilter {

  final ActivityBookmarksSelector selector;

  SelectorFilter(ActivityBookmarksSelector activityBookmarksSelector) {
    this.selector = activityBookmarksSelector;
  }

  @Override
  public boolean accept(Bookmark bookmark)
  {
    return selector.selectionStore.isChecked(bookmark);
  }
}
