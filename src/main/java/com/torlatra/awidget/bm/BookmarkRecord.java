package com.torlatra.awidget.bm;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * The favicon record BookmarkCache keeps for one url: the icon (null when none is known), the date
 * the bookmark was created in the browser, the browser it came from (-1 for a downloaded icon) and
 * whether the icon was downloaded, which keeps it from being fetched again.
 */
public final class BookmarkRecord {

    public final Bitmap bitmap;
    public final Date date;
    public final int groupId;
    public final boolean pinned;

    public BookmarkRecord(Bitmap bitmap, Date date, int groupId, boolean pinned) {
        this.bitmap = bitmap;
        this.date = date;
        this.groupId = groupId;
        this.pinned = pinned;
    }
}
