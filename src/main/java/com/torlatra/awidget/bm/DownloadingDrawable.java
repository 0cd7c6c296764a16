/*
 * White placeholder shown in an ImageView while its favicon downloads; it weakly remembers the
 * task so FaviconLoader can find or cancel it.
 */
package com.torlatra.awidget.bm;

import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

class DownloadingDrawable extends ColorDrawable {
    private final WeakReference<FaviconDownloadTask> taskRef;

    public DownloadingDrawable(FaviconDownloadTask imageViewTask) {
        super(-1); // white
        taskRef = new WeakReference<FaviconDownloadTask>(imageViewTask);
    }

    public FaviconDownloadTask getTask() {
        return taskRef.get();
    }
}
