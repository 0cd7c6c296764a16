package com.torlatra.awidget.parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Keeps the contact selector's photos, at most maxSize of them, by key. A contact without a photo
 * is not cached, so it is looked up again next time.
 */
class BitmapCache extends LruCache<String, Bitmap> {

	BitmapCache(int maxSize) {
		super(maxSize);
	}

	public final Bitmap loadPhoto(Context context, int contactId, String lookupKey, String key) {
		Bitmap bitmap = key == null ? null : get(key);
		if (bitmap == null) {
			bitmap = ContactsHelper.loadContactPhoto(context, contactId, lookupKey);
			if (bitmap != null && key != null) {
				put(key, bitmap);
			}
		}
		return bitmap;
	}
}
