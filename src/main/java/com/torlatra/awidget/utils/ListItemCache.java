/*
 * Holds per-list UI state: which items are checked, bitmaps by id, and per-item recency flags and
 * group ids keyed by each item's getBadgeCount value. CheckBoxClickListener toggles check state
 * through isChecked and setChecked. The two update methods fill the recency and group tables from
 * bookmark records or raw timestamps, and makeSquare pads images to the kernel's button size.
 */
package com.torlatra.awidget.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.bm.BookmarkRecord;
import com.torlatra.awidget.contracts.Badged;
import com.torlatra.awidget.launcher.AppInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ListItemCache {
    /**
     * Only checked items are stored; unchecking removes the key, so the map size equals the number
     * of checked items.
     */
    private final HashMap<Object, Boolean> checkedItems = new HashMap<Object, Boolean>();
    private final SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
    private final SparseIntArray counts = new SparseIntArray();
    private final SparseBooleanArray recent = new SparseBooleanArray();

    public static Bitmap makeSquare(Kernel kernel, Bitmap src) {
        int size = kernel.getButtonWidth();
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);

        // Offsets are computed by integer division before widening, so a 75-pixel image in a
        // 100-pixel square lands at 12, not 12.5; an image larger than the square gets negative
        // offsets and is cropped.
        float diffX = (size - src.getWidth()) / 2;
        float diffY = (size - src.getHeight()) / 2;

        c.drawBitmap(src, diffX, diffY, null);

        return result;
    }

    public final Bitmap getBitmap(final int id) {
        return bitmaps.get(id);
    }

    public String getCheckedText(ArrayList<AppInfo> applications) {
        StringBuilder builder = new StringBuilder();

        for (AppInfo app : applications) {
            // Emits one storage key per checked application, each followed by a newline, in list
            // order; null entries are skipped.
            if (app != null && isChecked(app)) {
                builder.append(app.getStorageKey());
                builder.append('\n');
            }
        }

        return builder.toString();
    }

    public final void putBitmap(final int id, final Bitmap img) {
        bitmaps.put(id, img);
    }

    public final void setChecked(Object item, boolean checked) {
        if (checked)
            checkedItems.put(item, true);
        else
            checkedItems.remove(item);
    }

    public final <T extends Badged> void updateCountsFromBookmarks(ArrayList<T> values, BookmarkLookup<T> callback, int freshnessDays) {
        try {
            final int length = values.size();
            Date now = new Date();

            for (int i = 0; i < length; i++) {
                T item = values.get(i);
                int badgeCount = item.getBadgeCount();
                BookmarkRecord record = callback.findBookmark(item);
                Date lastUse = record == null ? null : record.date;
                Long lastUseRaw = lastUse == null ? null : lastUse.getTime();

                // 86400000 ms is one day
                recent.put(badgeCount, lastUseRaw == null ? false : now.getTime() - lastUseRaw < 86400000L * freshnessDays);
                // Stores the bookmark's group id, or -1 when no bookmark was found.
                counts.put(badgeCount, record == null ? -1 : record.groupId);
            }
        } catch (Exception e) {
            // An exception stops the loop; entries already written for earlier items remain.
            Kernel.reportException(e, 73);
        }
    }

    public final <T extends Badged> void updateRecentFromTimes(ArrayList<T> values, TimestampLookup<T> callback, int freshnessDays) {
        try {
            final int length = values.size();
            Date now = new Date();

            for (int i = 0; i < length; i++) {
                T item = values.get(i);
                int badgeCount = item.getBadgeCount();
                Long lastUseRaw = callback.findTimestamp(item);

                // Same recency rule as updateCountsFromBookmarks, but from a raw timestamp, and
                // the group ids are left untouched.
                recent.put(badgeCount, lastUseRaw == null ? false : now.getTime() - lastUseRaw < 86400000L * freshnessDays);
            }
        } catch (Exception e) {
            Kernel.reportException(e, 73);
        }
    }

    public final boolean isChecked(Object item) {
        Boolean checked = checkedItems.get(item);
        return checked == null ? false : checked.booleanValue();
    }

    public final boolean isRecent(final int id) {
        // Ids never recorded read as false.
        return recent.get(id);
    }
}
