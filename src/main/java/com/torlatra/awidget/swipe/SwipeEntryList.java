/*
 * Builds a two-level list for a given swipe type: one parent entry per widget in the settings
 * store, with child entries for those of its actions that have a description. Entries already
 * bound to currentType get the LightGreen color, and all others get null. The parent list and
 * childLists are filled in the same loop, so a parent's position is also the index of its children
 * for getChildren.
 */
package com.torlatra.awidget.swipe;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.R;
import com.torlatra.awidget.actions.ActionResolver;
import com.torlatra.awidget.group.ActionGroupAdapter;
import com.torlatra.awidget.group.ActivityGroupSettings;
import com.torlatra.awidget.group.GroupWidgetItem;
import com.torlatra.awidget.shortcut.ButtonItem;
import com.torlatra.awidget.shortcut.ContactShortcut;
import com.torlatra.awidget.settings.WidgetDemoPanel;
import com.torlatra.awidget.utils.ChildProvider;

import java.util.ArrayList;
import java.util.List;

public class SwipeEntryList implements ChildProvider<SwipeItem, SwipeItem> {

	private final ArrayList<ArrayList<SwipeItem>> childLists;
	private final ArrayList<SwipeItem> items = new ArrayList<SwipeItem>();
	private final ActivityGroupSettings settings;
	private final WidgetDemoPanel settingsStore; 
	
	public SwipeEntryList(ActivityGroupSettings settings, WidgetDemoPanel settingsStore, SwipeType currentType) {
		this.settings = settings;
		this.settingsStore = settingsStore;
		
		Kernel kernel = Kernel.getInstance(settings);
		ActionGroupAdapter adapter = this.settings.getWidgetStore();
		
		ArrayList<LauncherItem> widgets = this.settingsStore.getSettings().getItems();
		childLists = new ArrayList<ArrayList<SwipeItem>>(widgets.size());
		
		for (int ndx = 0, scnt = widgets.size(); ndx < scnt; ndx++) {	
			// Every stored item's data must be a GroupWidgetItem, or this cast throws. Each parent
			// keeps its widget's position as its id.
			GroupWidgetItem groupWidget = (GroupWidgetItem)widgets.get(ndx).getData();
			items.add(new SwipeItem(ndx, adapter.getItemLabel(groupWidget), settings.getPanel(), null, 
					currentType == groupWidget.getSwipeItem() ? settings.getResources().getColor(R.color.LightGreen) : null));
			ArrayList<SwipeItem> childList = new ArrayList<SwipeItem>();
			childLists.add(childList);
			ContactShortcut shortcut = adapter.getSettings(groupWidget);
			ArrayList<ButtonItem> actions = shortcut.getActions();
			for (int ansr = 0, acnt = actions.size(); ansr < acnt; ansr++) {
				ButtonItem ansrObj = actions.get(ansr);
				String text = ActionResolver.buildDescription(kernel, shortcut, ansrObj);
				// Actions with no description are skipped, but each child keeps its original
				// action index. So positions and ids can differ: if action 1 has no description,
				// action 2 sits at position 1 with id 2.
				if (text != null)
					childList.add(new SwipeItem(ansr, text, null, groupWidget, 
							ansrObj.getSecondarySwipe() == currentType ? settings.getResources().getColor(R.color.LightGreen) : null));
			}
		}
	}
	
	public List<SwipeItem> getItems() {
		return items;
	}
	
	@Override
	public List<SwipeItem> getChildren(int position) {
		// The assert only runs when assertions are enabled. Otherwise an out-of-range position
		// throws from get.
		assert position < childLists.size();
		return childLists.get(position);
	}
}
