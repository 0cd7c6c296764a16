/*
 * Loads group icons off the main thread for a BitmapLoader, reading the loader's items and weak
 * callback, and hands the item-to-bitmap map to that callback on the main thread.
 */
package com.torlatra.awidget.group;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.cache.CacheLoader;
import com.torlatra.awidget.contracts.Consumer;
import com.torlatra.awidget.utils.MiscUtils;

import java.util.HashMap;

class BitmapLoadTask extends AsyncTask<GroupWidgetItem, Void, HashMap<GroupWidgetItem, Bitmap>> {
	final BitmapLoader owner;
	private final Kernel kernel;

	public BitmapLoadTask(BitmapLoader owner, Kernel kernel) {
		this.owner = owner;
		this.kernel = kernel;
	}

	private HashMap<GroupWidgetItem, Bitmap> loadAll(GroupWidgetItem[] items) {
		HashMap<GroupWidgetItem, Bitmap> result = new HashMap<GroupWidgetItem, Bitmap>();
		for (GroupWidgetItem item : owner.items) {
			// Returning null here does no harm, because once a task is cancelled AsyncTask calls
			// onCancelled instead of onPostExecute.
			if (isCancelled()) return null;
			// Items whose minHeight passes isBitSet(1, ...) map to null without a load, so every
			// item still gets a key in the map.
			result.put(item, MiscUtils.isBitSet(1, item.minHeight)?null:CacheLoader.loadGroupIcon(kernel, item));
		}
		return result;
	}

	protected HashMap<GroupWidgetItem, Bitmap> doLoad(GroupWidgetItem... params) {
		return loadAll(params);
	}

	protected void deliver(HashMap<GroupWidgetItem, Bitmap> result) {
		// The callback is held weakly, so if it has been collected the result is dropped.
		Consumer<HashMap<GroupWidgetItem, Bitmap>> callback = owner.callback.get();
		if (callback != null) {
			callback.accept(result);
		}
	}

	@Override
	protected HashMap<GroupWidgetItem, Bitmap> doInBackground(GroupWidgetItem... params) {
		return doLoad(params);
	}

	@Override
	protected void onPostExecute(HashMap<GroupWidgetItem, Bitmap> result) {
		deliver(result);
	}
}
