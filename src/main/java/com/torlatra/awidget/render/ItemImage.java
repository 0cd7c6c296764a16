/*
 * Immutable bundle of one launcher item's rendering inputs (label, icon, overlay, state flags and
 * painter), with the icon and overlay also wrapped as BitmapDrawables built from the kernel's
 * resources.
 */
package com.torlatra.awidget.render;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.contracts.CanvasPainter;

public class ItemImage {
	/**
	 * Package-private and stored exactly as passed; unlike the other fields it is not exposed
	 * outside the render package.
	 */
	final Bitmap background;
	
	public final String label;
	public final boolean selected;
	public final int index;
	public final boolean visible;
	public final boolean enabled;
	public final Bitmap icon;
	public final BitmapDrawable iconDrawable;
	public final Bitmap overlay;
	public final BitmapDrawable overlayDrawable;
	public final CanvasPainter style;
	
	public ItemImage(Kernel kernel, boolean enabled, Bitmap rawIcon, Bitmap background, String label, Bitmap overlay, boolean selected, int index, boolean visible, CanvasPainter style) {		
		this.icon = rawIcon;
		this.label = label;
		this.overlay = overlay;
		this.index = index;
		this.visible = visible;
		
		// The icon drawable is always built, while the overlay drawable is built only when an
		// overlay bitmap was given and is null otherwise.
		this.iconDrawable = new BitmapDrawable(kernel.getResources(), this.icon);
		this.selected = selected;	
		this.overlayDrawable = this.overlay == null  ? null : new BitmapDrawable(kernel.getResources(), this.overlay);
		this.background = background;
		this.enabled = enabled;
		this.style = style;
	}
}
