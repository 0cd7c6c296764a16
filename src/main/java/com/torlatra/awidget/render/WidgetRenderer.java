/*
 * Produces a preview bitmap of a link, sized to the decoded `link_pressed` resource. That resource
 * is decoded once into a shared static and reused. Definitions whose kind is not 0, and kind-0
 * contact shortcuts with a lookup key, are painted through `LinkDrawer` in the unpressed state.
 * All other definitions get a plain copy of the pressed image.
 */
package com.torlatra.awidget.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.torlatra.awidget.IconBundle;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.WidgetFactory;
import com.torlatra.awidget.cache.BaseIconProvider;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.shortcut.ContactShortcut;

public class WidgetRenderer {
	/**
	 * Volatile so that a bitmap decoded on one thread is seen by others. Two threads racing may
	 * each decode it, and the last write wins.
	 */
	public static volatile Bitmap cachedLinkBitmap = null;
	
	public static Bitmap renderLink(Kernel kernel,  WidgetDefinition definition, WidgetModel link, BaseIconProvider provider) {
		Bitmap layout = null;
		try {		
			if (cachedLinkBitmap == null) {
				cachedLinkBitmap =  BitmapFactory.decodeResource(kernel.getResources(), R.drawable.link_pressed);
				// If the resource cannot be decoded, no preview is produced and null is returned.
				if (cachedLinkBitmap == null) return null;
			}	
			Bitmap image = Bitmap.createBitmap(cachedLinkBitmap.getWidth(), cachedLinkBitmap.getHeight(), Bitmap.Config.ARGB_8888);		
			Canvas canvas = new Canvas(image);		
		
			// A kind of 0 is treated as a `ContactShortcut`. If the cast fails, the exception is
			// caught below and the method returns null.
			if (definition.getKind() != 0 || ((ContactShortcut)definition).hasLookupKey() == true) {			
				final IconBundle content = WidgetFactory.buildIconResult(kernel, link, provider);		
				canvas.drawARGB(0, 255, 255, 255);
				final LinkDrawer drawer = new LinkDrawer(kernel, link, content, false);
				// A scale of 0.0 draws only the normal substrate, at full opacity, across the
				// whole bitmap.
				drawer.draw(canvas, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), 0.0);
			}
			else {
				canvas.drawBitmap(cachedLinkBitmap, 0,0,null);
			}
		
			layout = image;
		} catch (Exception ex ) {
			// Errors are reported with code 95, and null is returned instead of a partial image.
			Kernel.reportException(ex, 95);
		}
		return layout;
	}
}
