/*
 * Fetches a site's /favicon.ico in the background for one ImageView. On the UI thread it stores a
 * fresh download in the kernel's cache as a pinned image. It then shows the image only if the view
 * still belongs to this task, checked through the DownloadingDrawable that FaviconLoader set, so a
 * view reused for another url ignores the result.
 */
package com.torlatra.awidget.bm;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.utils.Downloader;

import java.lang.ref.WeakReference;
import java.net.URL;

class FaviconDownloadTask extends AsyncTask {

    final String url;
    final FaviconLoader owner;
    private final WeakReference<ImageView> viewRef;
    private boolean failed;
    private boolean foundInCache;
    private Bitmap downloadedBitmap;

    public FaviconDownloadTask(FaviconLoader faviconLoader, ImageView imageView, String url) {
        owner = faviconLoader;
        viewRef = new WeakReference<ImageView>(imageView);
        this.url = url;
    }

    protected Bitmap downloadInBackground(String... params) {
        Bitmap bitmap = null;

        String query = url;
        BookmarkRecord cached = owner.getImage(url);
        // The cache is checked again here because an icon may have been stored since display was
        // called; a pinned record counts as found even without a bitmap, so a url whose download
        // gave no bitmap is not fetched again.
        if (cached != null && (cached.pinned || cached.bitmap != null)) {
            Kernel.debugLog("BitmapDownloaderTask: image found in cache, download was canceled: " + query);
            downloadedBitmap = cached.bitmap;
            foundInCache = true;
        } else {
            Kernel.debugLog("BitmapDownloaderTask.execute: " + query);
            String requuestURL = "?";
            try {
                URL u = new URL(query);
                URL request = new URL(u.getProtocol(), u.getHost(), u.getPort(), "/favicon.ico");
                requuestURL = request.toString();
                bitmap = Downloader.fetchBitmap(request);
            } catch (Exception e) {
                // Code 122 is reported with both the bookmark url and the request url; setting
                // failed stops the result from being cached.
                Kernel.reportExceptionWithContext(e, 122, query, requuestURL);
                failed = true;
            }
        }

        return bitmap;
    }

    protected void deliverResult(Bitmap result) {
        if (!isCancelled()) {
            if (!foundInCache && !failed) // store only a freshly downloaded icon
                owner.putImage(url, result);
            if (viewRef != null) {
                ImageView iview = viewRef.get();
                if (iview != null) {
                    FaviconDownloadTask task = FaviconLoader.getDownloadTask(iview);
                    // Draws only when the view's current drawable still points at this task; any
                    // later image set on the view breaks the match.
                    if (this == task) {
                        // A bitmap found in the cache takes precedence over the download result.
                        iview.setImageBitmap(downloadedBitmap != null ? downloadedBitmap : result);
                    }
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadInBackground((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Bitmap)result);
    }
}
