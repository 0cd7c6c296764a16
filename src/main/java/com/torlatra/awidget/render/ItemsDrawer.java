/*
 * Caches one pre-rendered label bitmap per launcher item and draws it centred on a given point.
 * `rebuild` fills the array from the host's data source, and `draw` looks entries up by index.
 * `draw` is a no-op until `rebuild` has run, or after `clear`.
 */
package com.torlatra.awidget.render;

import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;

import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.cache.BaseIconProvider;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.settings.LabelPair;
import com.torlatra.awidget.settings.ShortcutLabels;

import java.util.ArrayList;

public class ItemsDrawer {
	private NinePatchDrawable background;
	private RenderedItem[] items;
	/**
	 * Set on every `rebuild` from the model's hidden flag; when true, labels are drawn over the
	 * nine-patch background.
	 */
	private boolean showBackground = false;
	private final BaseIconProvider host;
	
	public ItemsDrawer(final BaseIconProvider host) {
		this.host = host;
	}
	
	public void clear() {
		this.items = null;
	}
	
	/**
	 * `index` must fall inside the array built by `rebuild`. Slots left null by skipped items draw
	 * nothing; the item's icon height decides where the label sits relative to (cx, cy).
	 */
	public void draw(Canvas canvas, int index, int cx, int cy, double scale) {
		if (this.items == null) return;
		RenderedItem item = this.items[index];
		if (item != null) {
			TextBitmap.drawWithShadow(canvas, cx, cy, scale, item.item.icon.getHeight(), item.textBitmap,
				showBackground ? this.background : null);
		}
	}
	
	public void rebuild(ArrayList<LauncherItem> items, ItemImage[] images, boolean isNotify, boolean isBold) {
		final WidgetModel link = host.getDataSource();
		int count = items.size();
		// One extra slot is reserved when `isNotify` is set; `rebuild` never fills it, so it stays
		// null.
		this.items = new RenderedItem[isNotify ? count + 1 : count];
		int allowedWidth = TextWrapper.iconSizeFor(isBold);
		showBackground  = link.isHidden();
		// The nine-patch is fetched lazily, only once, and only the first time a hidden model
		// needs it.
		if (this.showBackground && this.background == null) {
			this.background  = host.getKernel().getIconCache().getNinePatch();
		}
		
		int maximum  = link.getCount();
		int factor  = link.getOffsetY();
			
		// With an offset of 1 the method returns after sizing the array, so every slot stays null
		// and `draw` renders nothing.
		if (link.getOffsetY() == 1) {
			return;
		}

		for (int k = 0; k < count; ++k) {
			LauncherItem item = items.get(k);
			ItemImage image = images[k];
			LabelPair parts = ShortcutLabels.createLabel(maximum, factor, item);
			if (parts == null)
				continue;
			
			// The label width is twice the character limit, for example 22 when bold because
			// `iconSizeFor(true)` is 11. Items whose label parts are null or whose label comes
			// back empty keep a null slot.
			String label = ShortcutLabels.labelText(link.getOffsetY(), !link.isDirty(), link.getCount(), parts, !image.selected, allowedWidth * 2);
			if ("".equals(label))
				continue;
			
			TextBitmap renderedText = new TextBitmap(host.getKernel(), link, allowedWidth, image.icon.getWidth(), label, showBackground, StyleResolver.resolveIndex(host.getDataSource().getEndIndex(), item));
			this.items[k] = new RenderedItem(this, renderedText, image);
		}
	}
}
