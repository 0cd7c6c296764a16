/*
 * Pairs a pre-rendered label with its item image and owning `ItemsDrawer`. `ItemsDrawer.draw`
 * reads the icon's height and the text bitmap from it.
 */
package com.torlatra.awidget.render;

class RenderedItem {
	final ItemsDrawer owner;
	public final TextBitmap textBitmap;
	public final ItemImage item;

	public RenderedItem(final ItemsDrawer group, TextBitmap textBitmap, ItemImage item) {
		this.owner = group;
		this.textBitmap = textBitmap;
		this.item = item;
	}
}
