/*
 * Reads bookmarks from a browser content provider and records each row's favicon in the kernel's
 * BookmarkCache the first time its url is seen. Bookmark objects are returned in cursor order.
 * loadFavicon later reads those cached bitmaps and scales them for display, and sortBookmarks
 * orders a list by case-insensitive display name.
 */
package com.torlatra.awidget.bm;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.cache.IconRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public final class BookmarkLoader {

    public static ArrayList<Bookmark> queryBookmarks(Kernel kernel, int groupId, Uri uri) {
        ArrayList<Bookmark> result = new ArrayList<Bookmark>();
        // The code below reads these columns by position: 1 title, 2 url, 3 created, 4 favicon.
        final String[] projection = new String[]{
                "_id",
                "title",
                "url",
                "created",
                "favicon",
        };
        try {
            // The selection string is passed as-is with no arguments and no sort order, so rows
            // arrive in the provider's order.
            Cursor c = kernel.getContentResolver().query(
                    uri, projection, "bookmark", null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        BookmarkCache cache = kernel.getWidgetManager();
                        do {
                            String title = c.getString(1);
                            String url = c.getString(2);
                            // Rows whose url is null or blank after trimming are skipped; trimming
                            // matches Bookmark, so cache keys line up.
                            if (url != null) {
                                url = url.trim();
                                if (url.length() != 0) {
                                    int len = c.getColumnCount();
                                    Kernel.logInfo(uri.toString() + " " + url + " " + len);
                                    long createTime = c.getLong(3);
                                    BookmarkRecord r = cache.getImage(url);
                                    // Only the first row seen for a url fills the record, so a
                                    // later group's row keeps the earlier date, group and icon.
                                    // Undecodable blob data yields a null bitmap.
                                    if (r == null) {
                                        byte[] fav = c.getBlob(4);
                                        cache.putImage(
                                                url,
                                                fav == null ? null :
                                                        BitmapFactory.decodeByteArray(
                                                                fav, 0, fav.length),
                                                new Date(createTime),
                                                groupId
                                        );
                                    }
                                    result.add(new Bookmark(kernel, url, title));
                                }
                            }
                        } while (c.moveToNext());
                    }
                } finally {
                    // Closing in finally frees the cursor even when reading a row throws.
                    c.close();
                }
            }
        } catch (Exception e) {
            // Any failure is logged and the rows read so far are returned, so a failing provider
            // gives a partial or empty list rather than an error.
            Kernel.logException(e);
        }

        return result;
    }

    public static Bitmap loadFavicon(Kernel kernel, Bookmark item) {
        synchronized (kernel) {
            BookmarkRecord r = kernel.getWidgetManager().getImage(item.getAddress());
            Bitmap fav = r == null ? null : r.bitmap;
            // Returns null when there is no record or the record has no bitmap.
            return fav == null ?
                    null :
                    IconRenderer.scaleDrawable(kernel,
                            new BitmapDrawable(kernel.getResources(), fav));
        }
    }

    public static void sortBookmarks(Kernel context, ArrayList<Bookmark> result) {
        Collections.sort(result, new BookmarkComparator());
    }

}
