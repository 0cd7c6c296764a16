/*
 * Pairs a group id with the bookmark list loaded for it; BookmarkCache creates and caches these.
 */
package com.torlatra.awidget.bm;

import java.util.ArrayList;

public class BookmarkGroup {

    public final int groupId;
    public final ArrayList<Bookmark> bookmarks;

    public BookmarkGroup(int groupId, ArrayList<Bookmark> bookmarks) {
        this.groupId = groupId;
        this.bookmarks = bookmarks;
    }
}
