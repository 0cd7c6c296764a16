/*
 * Static helpers that build bitmaps outside the atlas. loadIconBitmap turns a group item into a
 * custom image or a contact photo. loadWidgetBitmap makes a widget-level placeholder from the
 * model's caption: for custom images it prefers the atlas default key, otherwise it composes the
 * item icons into one bitmap.
 */
package com.torlatra.awidget.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.group.GroupWidgetItem;
import com.torlatra.awidget.parts.BitmapComposer;
import com.torlatra.awidget.parts.ContactsHelper;
import com.torlatra.awidget.parts.CustomImages;
import com.torlatra.awidget.utils.ContactUtils;

import java.io.InputStream;
import java.util.ArrayList;

public final class IconLoader {
	/**
	 * Returns null when nothing matches; any exception is passed to Kernel.reportException and
	 * also yields null instead of propagating.
	 */
	public static Bitmap loadIconBitmap(Kernel kernel, GroupWidgetItem dataSource) {
		Bitmap bm = null;
		try {
			
			String caption = dataSource.getPreviewPath();
			if (caption != null && CustomImages.isCustomKey(caption)){
				bm = CustomImages.loadCustomBitmap(kernel, caption);				
			} else {
				// A contact id of 0 means no match, so no photo stream is opened.
				int contactId = ContactUtils.findContactId(kernel, dataSource.getName(), dataSource.getGroupOrder());
				if (contactId != 0) {
					InputStream inputStream = ContactsHelper.openContactPhoto(kernel, contactId, dataSource.getName());
					if (inputStream != null) {
						try {
							bm = BitmapFactory.decodeStream(inputStream, null, null);
						} finally {
							// The stream is closed even if decoding throws; a failure in close
							// lands in the outer catch.
							inputStream.close();
						}
					}
				}
			}
		} catch (Exception e) {
			Kernel.reportException(e, 59);
		}
		return bm;
	}

	public static Bitmap loadWidgetBitmap(BaseIconProvider source) {
		String caption = source.getDataSource().getCaption();
		if (caption == null || caption.length() == 0) {
			return null;
		}

		if (CustomImages.isCustomKey(caption)) {
			if (source.ensureCacheLoaded()) {
				Bitmap restored = source.getCache().getBitmapByKey(CacheKeys.defaultKey());
				if (restored != null) {
					return restored;
				}
			}

			return CustomImages.loadCustomBitmap(source.getKernel(), caption);
		}

		ArrayList<LauncherItem> items = source.getDataSource().getItems();
		// Compact mode is decided from the model's item count and selects small icons for the
		// composite.
		boolean smallIcons = BitmapComposer.isCompactMode(source.getKernel(), source.getDataSource().getCount());

		return BitmapComposer.composeBitmap(source.getKernel(), items, caption, source, smallIcons, true);
	}
}
