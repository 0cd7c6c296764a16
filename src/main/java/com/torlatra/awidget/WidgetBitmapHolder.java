/*
 * Renders a widget's link image once, at construction, and keeps the bitmap for later reads. A
 * static check decides whether a widget id is supported.
 */
package com.torlatra.awidget;

import android.graphics.Bitmap;

import com.torlatra.awidget.cache.BaseIconProvider;
import com.torlatra.awidget.render.WidgetRenderer;
import com.torlatra.awidget.settings.DefaultSettings;

public class WidgetBitmapHolder
{
	public final int widgetId;
	private Bitmap bitmap;
	
	public WidgetBitmapHolder(int widgetId, Kernel kernel)
	{
		this.widgetId = widgetId;
		loadBitmap(kernel);
	}

	private void loadBitmap(Kernel kernel)
	{
		WidgetDefinition def = WidgetFactory.createWidgetNamed(kernel, widgetId, null);
		DefaultSettings settings = new DefaultSettings(kernel, def, null);
		BaseIconProvider iconProvider = WidgetFactory.createIconLoader(kernel, settings, def);
		
		bitmap = WidgetRenderer.renderLink(kernel, def, settings, iconProvider);
		
		// The provider lives only for this render; its cache is invalidated before it is dropped.
		iconProvider.invalidateCache(true);
	}
	
	public final Bitmap getBitmap()
	{
		return bitmap;
	}
	
	/**
	 * Unsupported when the widget has no default shortcut; otherwise the shortcut flag decides.
	 */
	public static boolean isWidgetSupported(Kernel kernel, int widgetId)
	{
		WidgetPreferences def = new WidgetPreferences(kernel, widgetId);
		
		if(WidgetStateChecker.hasNoDefaultShortcut(kernel, def))
			return false;
		
		return WidgetStateChecker.isShortcutFlagSet(kernel, def);
	}
}
