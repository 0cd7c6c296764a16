/*
 * Builds the state behind one widget item shown in an activity. The item's radius serves as the
 * slot id, which locates the slot's XML preferences in the group store and backs a
 * `ContactShortcut` view. The item's position in the owner's data source decides which icon
 * provider is used. The resulting `ItemLayout` covers a link-sized square around the item, shifted
 * down by the title bar height.
 */
package com.torlatra.awidget.render;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.WidgetFactory;
import com.torlatra.awidget.WidgetPreferences;
import com.torlatra.awidget.cache.BaseIconProvider;
import com.torlatra.awidget.cache.CustomIconProvider;
import com.torlatra.awidget.group.GroupStore;
import com.torlatra.awidget.group.SingleWidgetStore;
import com.torlatra.awidget.group.XmlSharedPreferences;
import com.torlatra.awidget.shortcut.ContactShortcut;
import com.torlatra.awidget.settings.DefaultSettings;
import com.torlatra.awidget.utils.WindowUtils;

import java.util.ArrayList;

public class WidgetSlot {
	public final ItemLayout holder;
	public final WidgetDefinition view;
	public final int slotId;
	public final String name;

	public WidgetSlot(Activity activity, GroupStore group, ItemLayout owner, LauncherItem item) {
		this.slotId = item.getRadius();
		Kernel kernel = Kernel.getInstance(activity);
		this.name = group.getItemXml(activity, this.slotId);
		WidgetPreferences prefs = new WidgetPreferences(kernel, this.slotId, new XmlSharedPreferences(new SingleWidgetStore(this.name)));
		this.view = new ContactShortcut(this.slotId, kernel, prefs, null);
		
		// Items are matched by reference identity of their extras, not by equality. The loop does
		// not stop at the first hit, so the last matching index wins, and -1 means no match.
		ArrayList<LauncherItem> items = owner.getWidgetConfig().getDataSource().getItems();
		int index = -1;
		for (int k = 0; k < items.size(); ++k) {
			if (item.getExtras() == items.get(k).getExtras()) {
				index = k;
			}
		}
		
		Point touchable = owner.getItemPosition(item);		
		int half = kernel.getLinkWidth() / 2;
		int titleHeight = WindowUtils.getTitleBarHeight(activity);
		// A square of link width centred on the item and offset by the title bar. Example:
		// position (200,300), link width 96 and title 50 give (152, 302, 248, 398).
		Rect bounds = new Rect(touchable.x - half , titleHeight + (touchable.y - half), touchable.x + half,  titleHeight + (touchable.y + half));
		
		DefaultSettings settings = new DefaultSettings(kernel, this.view, group);
		
		BaseIconProvider provider = null;
		// An unmatched item gets the factory's default icon loader. A matched item gets a
		// `CustomIconProvider` bound to its index in the data source.
		if (index == -1) {
			provider = WidgetFactory.createIconLoader(kernel, settings, null);
		}
		else
		{
			provider = new CustomIconProvider(kernel, settings, index, group);
		}
		
		this.holder = new ItemLayout(bounds, activity, provider, titleHeight, 0);
	}	
} // class WidgetSlot
