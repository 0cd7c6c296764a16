/*
 * Holds the inputs for one background refresh of item labels and icons: its own list of the
 * selected items, two reload flags, a converter to AppInfo and a completion callback. start
 * launches a LoadItemsTask that reads these fields directly, and cancelTask forwards to the most
 * recently started task.
 */
package com.torlatra.awidget.launcher;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.contracts.Consumer;
import com.torlatra.awidget.contracts.Labeled;

import java.util.ArrayList;

public class AsyncItemLoader<T extends Labeled>  {

    final ArrayList<T> items = new ArrayList<>();

    final boolean reloadIcons;
    final boolean reloadLabels;
    final Consumer<Void> callback;
    final Kernel kernel;
    final AppInfoProvider<T> converter;

    private LoadItemsTask loadTask = null;

    public AsyncItemLoader(ArrayList<T> selectedItems,
                           Kernel kernel,
                           Consumer<Void> callback,
                           boolean reloadIcons,
                           boolean reloadLabels,
                           AppInfoProvider<T> converter) {
        this.items.addAll(selectedItems);
        this.callback = callback;
        this.kernel = kernel;
        this.reloadIcons = reloadIcons;
        this.reloadLabels = reloadLabels;
        this.converter = converter;
    }

    public final void start(Kernel kernel) {
        this.loadTask = new LoadItemsTask(this, kernel);
        this.loadTask.execute();
    }

    /**
     * Does nothing when start has not been called.
     */
    public final void cancelTask(boolean mayInterruptIfRunning) {
        if (loadTask != null)
            loadTask.cancel(mayInterruptIfRunning);
    }
}
