/*
 * Loads the bookmark groups for ids 0 to 4 on a background thread through the kernel's
 * BookmarkCache, and publishes progress after each group. The finished list is handed to the
 * selector activity on the UI thread. The activity is held weakly, so once it is gone it receives
 * neither progress nor the result.
 */
package com.torlatra.awidget.bm;

import android.os.AsyncTask;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.launchers.BrowserBookmarks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BookmarkGroupsLoadTask extends AsyncTask {

    private static int[] groupTypes = {0, 1, 2, 3, 4};
    private final Kernel kernel;
    private WeakReference<ActivityBookmarksSelector> selectorRef;

    public BookmarkGroupsLoadTask(ActivityBookmarksSelector selector) {
        selectorRef = new WeakReference<ActivityBookmarksSelector>(selector);
        kernel = Kernel.getInstance(selector);
    }

    protected List<BookmarkGroup> loadGroups(String... string) {
        int i = 0;
        List<BookmarkGroup> result = new ArrayList<BookmarkGroup>();
        int groupId = 0;
        try {
            // Cancelling stops the loop early; AsyncTask then skips onPostExecute, so the partial
            // list is not delivered.
            for (; i < groupTypes.length && !isCancelled(); i++) {
                groupId = groupTypes[i];
                BookmarkGroup group = kernel.getWidgetManager().getGroup(groupId);
                // an empty group other than 0 is listed only when its browser is installed
                if (group.groupId == 0 || group.bookmarks.size() != 0 ||
                        BrowserBookmarks.isBrowserInstalled(kernel, groupId)) {
                    result.add(group);
                }
                // With five ids this publishes 0, 20, 40, 60 and 80; 100 is never sent.
                publishProgress(new Integer[]{i * 100 / groupTypes.length});
            }
        } catch (Exception ex) {
            // error code is the failing group id plus 100
            groupId += 100;
            // The first failure ends the loop, but groups collected before it are still returned
            // and delivered.
            Kernel.reportException(ex, groupId);
        }
        return result;
    }

    protected void deliverGroups(List<BookmarkGroup> result) {
        ActivityBookmarksSelector selector = selectorRef.get();
        if (selector != null)
            selector.onBookmarksLoaded(result);
    }

    protected void publishProgressUpdate(Integer... values) {
        ActivityBookmarksSelector selector = selectorRef.get();
        if (selector != null)
            selector.setProgress(values[0] * 100);
        super.onProgressUpdate(values);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The arguments must arrive as a String[] for this cast; loadGroups does not read them.
        return loadGroups((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverGroups((List<BookmarkGroup>)result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        publishProgressUpdate((Integer[])values);
    }
}
