/*
 * Keeps a snapshot of group items and a weak reference to a result consumer, and runs a
 * BitmapLoadTask that reads both fields to load and deliver icons.
 */
package com.torlatra.awidget.group;

import android.graphics.Bitmap;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.contracts.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class BitmapLoader {
	final GroupWidgetItem [] items;
	final WeakReference<Consumer<HashMap<GroupWidgetItem, Bitmap>>> callback;
	private BitmapLoadTask task;

	public BitmapLoader(ArrayList<GroupWidgetItem> items, Consumer<HashMap<GroupWidgetItem, Bitmap>> callback) {
		this.task = null;
		this.items = new GroupWidgetItem[items.size()];
		// Copying into an array means later edits to the caller's list don't change what gets
		// loaded.
		items.toArray(this.items);
		this.callback = new WeakReference<Consumer<HashMap<GroupWidgetItem, Bitmap>>>(callback);
	}

	public final void start(Kernel kernel) {
		task = new BitmapLoadTask(this, kernel);
		task.execute(items);
	}

	/**
	 * Before start there is no task and this does nothing; sync is passed as AsyncTask's interrupt
	 * flag.
	 */
	public final void cancel(boolean sync) {
		if (task != null) {
			task.cancel(sync);
		}
	}
}
