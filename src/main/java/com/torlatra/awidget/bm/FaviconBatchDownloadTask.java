package com.torlatra.awidget.bm;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.utils.Downloader;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

/**
 * Goes over list of URLs and downloads icon for each one if not already downloaded.
 */
public class FaviconBatchDownloadTask extends AsyncTask<String, Integer, Integer>{

  private final Kernel kernel;
  private final WeakReference<IconLoadListener> listenerRef;
  private final ArrayList<String> urls;

  /**
   * Collects the addresses of the given bookmarks. The listener is held weakly
   * and notified on the UI thread when the task has finished.
   */
  public FaviconBatchDownloadTask(Kernel k, final ArrayList<Bookmark> bookmarks, IconLoadListener listener)
  {
    kernel = k;
    listenerRef = new WeakReference<>(listener);
    // The addresses are copied here, so the background loop never reads the caller's list.
    urls = new ArrayList<>(bookmarks.size());
    for(int i = 0, l = bookmarks.size(); i < l; i++)
    {
      urls.add(bookmarks.get(i).getAddress());
    }
  }

  /**
   * Looks up each item in storage and downloads missing icons for all of them.
   */
  @SuppressWarnings("unused")
  protected Integer downloadIcons(String... dummy)
  {
    final ArrayList<String> urls = this.urls;
    int downloadCount = urls.size();
    for(int i = 0; i < downloadCount; i++)
    {
      String url = urls.get(i);
      if(url != null)
      {
        final String pageAddress = url;
        BookmarkRecord img = kernel.getWidgetManager().getImage(pageAddress);
        // A record that is pinned, or has a bitmap, is skipped. A record with neither is fetched
        // again.
        if(img != null && (img.pinned || img.bitmap != null)){
          // image already exists
          Kernel.debugLog("BitmapDownloaderTask: image found in cache, download was canceled: " + pageAddress);
          continue;
        }

        Kernel.debugLog("BitmapDownloaderTask.execute: " + pageAddress);
        // Stays "?" in the report when the page address fails to parse.
        String iconAddress = "?";
        try
        {
          // build the favicon URL from the page's protocol and authority
          URL pageURL = new URL(pageAddress);
          // The path and query are dropped. Protocol, host and any port are kept.
          URL faviconURL = new URL(pageURL.getProtocol(), pageURL.getHost(), pageURL.getPort(), "/favicon.ico");
          iconAddress = faviconURL.toString();
          Bitmap backendIcon = Downloader.fetchBitmap(faviconURL);

          // Stored under the page address, which is the key the readers look up.
          kernel.getWidgetManager().putPinnedImage(pageAddress, backendIcon);
          publishProgress(Integer.valueOf(i));
        }
        catch(Exception e)
        {
          // A failure for one address is reported, and the loop goes on to the next.
          Kernel.reportExceptionWithContext(e, 122, pageAddress, iconAddress);
        }
      }
    }
    // Returns the number of addresses looked at, not the number downloaded.
    return Integer.valueOf(downloadCount);
  }

  protected void onDownloadFinished(Integer i)
  {
    // A cancelled task never notifies, so a superseded download stays silent.
    if(isCancelled()){return;}
    IconLoadListener listener = listenerRef.get();
    if(listener != null){
      listener.onIconsLoaded(i.intValue());
    }
  }

  /**
   * Passes progress values on to the default handler.
   */
  protected void publishIconProgress(Integer... iconsDownloaded)
  {
    super.onProgressUpdate(iconsDownloaded);
  }

  @Override
  protected Integer doInBackground(String... params)
  {
    return downloadIcons(params);
  }

  @Override
  protected void onPostExecute(Integer result)
  {
    onDownloadFinished(result);
  }

  @Override
  protected void onProgressUpdate(Integer... values)
  {
    publishIconProgress(values);
  }
}
