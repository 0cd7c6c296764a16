/*
 * Thin wrappers that fetch drawables through the Kernel's compatibility resources and strings
 * through a Context.
 */
package com.torlatra.awidget.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.Kernel;

public class ResourceStrings {

	public static Drawable getDrawable2(Kernel widget, int resId) {

		return widget.getResourcesCompat().getDrawable(resId);
	}

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}
}
