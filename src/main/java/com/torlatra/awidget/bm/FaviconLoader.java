/*
 * Shows a bookmark's favicon in an ImageView. When the kernel's BookmarkCache already has a pinned
 * record or a bitmap for the url, that is shown at once; otherwise a FaviconDownloadTask is
 * started. The view's current task is tracked through the DownloadingDrawable set as its image: a
 * new url cancels the old task, and the same url lets it keep running.
 */
package com.torlatra.awidget.bm;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torlatra.awidget.Kernel;

public class FaviconLoader {

    private final Kernel kernel;

    public FaviconLoader(Kernel kernel) {
        this.kernel = kernel;
    }

    final BookmarkRecord getImage(String url) {
        return kernel.getWidgetManager().getImage(url);
    }

    void putImage(String url, Bitmap image) {
        // Downloaded icons are stored as pinned, which display and the task treat as needing no
        // further download.
        kernel.getWidgetManager().putPinnedImage(url, image);
    }

    static FaviconDownloadTask getDownloadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof DownloadingDrawable) {
                DownloadingDrawable downloadedDrawable = (DownloadingDrawable) drawable;
                return downloadedDrawable.getTask();
            }
        }
        return null;
    }

    private void downloadInto(String url, ImageView imageView) {
        if (url == null) {
            imageView.setImageDrawable(null);
        } else {
            // True when the view has no task or had one for another url, which is cancelled; false
            // when this url is already in flight, so no duplicate task starts.
            if (cancelIfStale(url, imageView)) {
                FaviconDownloadTask task = new FaviconDownloadTask(this, imageView, url);
                Drawable downloadedDrawable = new DownloadingDrawable(task);
                imageView.setImageDrawable(downloadedDrawable);
                imageView.setMinimumHeight(156);
                // An empty String array matches the String[] cast in doInBackground.
                task.execute(new String[0]);
            }
        }
    }

    private static boolean cancelIfStale(String url, ImageView imageView) {
        boolean res = true;
        FaviconDownloadTask task = getDownloadTask(imageView);
        if (task != null) {
            String reference = task.url;
            if (reference == null || !reference.equals(url)) {
                task.cancel(true);
            } else {
                res = false;
            }
        }
        return res;
    }

    public void display(String url, ImageView imageView) {
        BookmarkRecord cached = getImage(url);
        if (cached != null && (cached.pinned || cached.bitmap != null)) {
            // A task for another url is cancelled; a task for this url keeps running, but setting
            // the bitmap replaces its placeholder, so it no longer matches the view and will not
            // draw.
            cancelIfStale(url, imageView);
            imageView.setImageBitmap(cached.bitmap);
        } else {
            downloadInto(url, imageView);
        }
    }
}
