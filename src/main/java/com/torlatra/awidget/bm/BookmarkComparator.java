/*
 * Orders bookmarks by display name ignoring case; BookmarkLoader.sortBookmarks uses it with
 * Collections.sort.
 */
package com.torlatra.awidget.bm;

import java.util.Comparator;

final class BookmarkComparator implements Comparator {

    public int compareNames(Bookmark o1, Bookmark o2) {
        String b1name = o1.getDisplayName();
        String b2name = o2.getDisplayName();
        // If either name is null, the pair counts as equal.
        return b1name == null || b2name == null ? 0 : b1name.compareToIgnoreCase(b2name);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareNames((Bookmark) o1, (Bookmark) o2);
    }
}
