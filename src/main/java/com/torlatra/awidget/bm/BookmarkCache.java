/*
 * Keeps two in-memory caches for the kernel: bookmark groups by id, loaded lazily through
 * BrowserBookmarks, and one favicon record per url. Image reads and writes are synchronized on the
 * cache, group access is not. putImage records browser favicons with their date and group, while
 * putPinnedImage records downloaded icons with no date, group -1 and the pinned flag.
 */
package com.torlatra.awidget.bm;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.launchers.BrowserBookmarks;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

public final class BookmarkCache {

    private final Kernel kernel;
    private SparseArray<BookmarkGroup> groupCache = new SparseArray<BookmarkGroup>();
    private final HashMap<String, BookmarkRecord> imageCache = new HashMap<String, BookmarkRecord>();

    public BookmarkCache(Kernel kernel) {
        this.kernel = kernel;
    }

    /**
     * The first store for a url keeps every argument. A later store keeps the old date and group,
     * replaces the bitmap only with a non-null one, and ORs the pinned flag, so a pinned record
     * stays pinned. Example: putImage(u, null, d, 2) then putPinnedImage(u, b) gives bitmap b,
     * date d, group 2, pinned.
     */
    private void storeImage(String url, Bitmap bitmap, Date time, int groupId, boolean pinned) {
        synchronized (this) {
            Kernel.debugLog("addImage.1: '" + url + "' " + imageCache.size());
            BookmarkRecord r = imageCache.get(url);
            if (r == null) {
                imageCache.put(url, new BookmarkRecord(bitmap, time, groupId, pinned));
            } else {
                imageCache.remove(url);
                imageCache.put(
                        url,
                        new BookmarkRecord(
                                bitmap == null ? r.bitmap : bitmap,
                                r.date,
                                r.groupId,
                                pinned || r.pinned
                        )
                );
            }
            Kernel.debugLog("addImage.2: '" + url + "' " + imageCache.size());
        }
    }

    public BookmarkRecord getImage(String url) {
        synchronized (this) {
            return imageCache.get(url);
        }
    }

    public BookmarkGroup getGroup(int groupId) {
        // The first request for an id loads it and caches the group, even when empty, since a null
        // load becomes an empty list; later calls never reload it.
        BookmarkGroup group = groupCache.get(groupId);
        if (group == null) {
            ArrayList<Bookmark> items = BrowserBookmarks.loadBookmarks(kernel, groupId);
            group = new BookmarkGroup(groupId, items == null ? new ArrayList<Bookmark>() : items);
            groupCache.append(groupId, group);
        }
        return group;
    }

    public ArrayList<Bookmark> parseBookmarks(String[] values) {
        ArrayList<Bookmark> result = new ArrayList<Bookmark>();

        // Null entries are skipped and entries that fail to parse are logged and dropped, so the
        // result can be shorter than the input and indexes need not line up.
        for (int index = 0; index < values.length; index++) {
            try {
                String str = values[index];
                if (str != null) {
                    Bookmark s = new Bookmark(kernel, str);
                    result.add(s);
                }
            } catch (JSONException ignored) {
                Kernel.logException(ignored);
            }
        }

        return result;
    }

    public void putPinnedImage(String url, Bitmap bitmap) {
        storeImage(url, bitmap, null, -1, true);
    }

    public void putImage(String url, Bitmap bitmap, Date time, int groupId) {
        storeImage(url, bitmap, time, groupId, false);
    }
}
