/*
 * Loads the launcher app list off the UI thread and hands it to an app selector screen.
 * doInBackground refreshes the installed-app cache, turns the group filter text into a sorted list
 * and collects the matching launcher items. onPostExecute then passes the list to the selector if
 * it still exists.
 */
package com.torlatra.awidget.launcher;

import android.os.AsyncTask;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.utils.TextLines;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class AppListTask extends AsyncTask<String, Void, ArrayList<AppInfo>> {
    private final Kernel kernel;
    /**
     * Weak so that a pending task does not keep a closed selector alive; the result is dropped
     * once the selector has been collected.
     */
    private WeakReference<ActivityAppSelector> selectorRef;

    public AppListTask(ActivityAppSelector act) {
        selectorRef = new WeakReference<ActivityAppSelector>(act);
        kernel = Kernel.getInstance(act);
    }

    private ArrayList<AppInfo> buildAppList(String groupFilter) {
        ArrayList<AppInfo> infos = new ArrayList<AppInfo>();
        ArrayList<String> filter = new ArrayList<String>();
        TextLines.splitLinesInto(groupFilter, filter);
        Collections.sort(filter);
        LauncherHelper.collectLauncherItems(kernel, filter, infos);
        return infos;
    }

    @Override
    protected ArrayList<AppInfo> doInBackground(String... params) {
        // Callers must pass at least one string to execute, the group filter.
        final String groupFilter = params[0];

        kernel.getPartsAb().loadInstalledApps();

        return buildAppList(groupFilter);
    }

    @Override
    protected void onPostExecute(ArrayList<AppInfo> result) {
        publishResult(result);
    }

    protected void publishResult(ArrayList<AppInfo> result) {
        ActivityAppSelector act = selectorRef.get();
        if (act != null) {
            act.setItems(result);
        }
    }
}
