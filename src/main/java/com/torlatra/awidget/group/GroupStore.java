/*
 * Defines a group widget whose entries live in preferences. The "Items" pref holds the serialized
 * entry list, and one "ItemXml<id>" pref per entry holds that entry's XML. The in-memory items
 * list is parsed at construction and is served by buildItem, loadItems and the description.
 * replaceItems swaps that list and also rewrites and prunes the prefs, and nextId hands out entry
 * ids from a persisted counter.
 */
package com.torlatra.awidget.group;

import android.content.Context;
import android.util.SparseArray;

import com.torlatra.awidget.DefaultWidgetDefinition;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.WidgetPreferences;
import com.torlatra.awidget.parts.ShortcutPrefs;

import java.util.ArrayList;

public class GroupStore extends DefaultWidgetDefinition {
	private ArrayList<GroupWidgetItem> items;

	public GroupStore(int id, Context context, WidgetPreferences p, String content) {
		super(context, p, 1, id);
		items = new ArrayList<GroupWidgetItem>();
		// When content is given, the widget is cleared with it first, so the list below is parsed
		// from the reset prefs.
		if (content != null) {
			clearWidget(context, content);
		}
		GroupListHelper.parseItems(context, items, getStringPref(context, "Items"), getBuildNumber(context));
	}

	@Override
	public LauncherItem buildItem(Context context, int id) {
		for (GroupWidgetItem item : items) {
			// Searches linearly by widgetId and returns null if no entry has that id.
			if (item.widgetId == id) return new LauncherItem(item);
		}
		return null;
	}

	@Override
	public String getOptionName(int optionId) {
		if (optionId == 1) return "HideMoreButton";
		if (optionId == 20) return "ToggleLongShortTaps";
		return super.optionName(optionId);
	}

	@Override
	public String getDescription(Context context) {
		return ShortcutPrefs.joinItems(context, items, new ItemNameProvider(this));
	}

	@Override
	public void applySetting(Context context, Integer tag) {
		ShortcutPrefs.updateDefaultShortcut(context, getPreferences(), tag, items, 1);
	}

	public void replaceItems(Context context, ArrayList<GroupWidgetItem> newItems, SparseArray<String> newXmls) {
		// sync items
		ArrayList<GroupWidgetItem> oldItems = new ArrayList<GroupWidgetItem>();
		// The old list is read from the stored pref rather than from items, and it must be read
		// before Items is overwritten below.
		GroupListHelper.parseItems(context, oldItems, getStringPref(context, "Items"), getBuildNumber(context));
		ArrayList<Integer> removedIds = GroupListHelper.findRemovedIds(oldItems, newItems);
		newXmls = GroupListHelper.filterStringsByItems(newItems, newXmls);
		setStringPref(context, "Items", GroupListHelper.itemsToString(context, newItems));
		for (int xmlIndex = 0; xmlIndex < newXmls.size(); xmlIndex++) {
			int id = newXmls.keyAt(xmlIndex);
			String xml = newXmls.valueAt(xmlIndex);
			setStringPref(context, "ItemXml" + id, xml);
		}
		// Removes the XML prefs of entries that are no longer present so they don't linger.
		for (int i = 0; i < removedIds.size(); i++) {
			getPreferences().removeValue(context, "ItemXml" + removedIds.get(i));
		}
		items = newItems;
	}

	@Override
	public ArrayList<LauncherItem> loadItems(Context context) {
		ArrayList<LauncherItem> launcherItems = new ArrayList<LauncherItem>();
		for (int i = 0, n = items.size(); i < n; i++) {
			GroupWidgetItem groupItem = items.get(i);
			LauncherItem target = new LauncherItem(groupItem);
			launcherItems.add(target);
		}
		return launcherItems;
	}

	@Override
	public Integer getLabelTitleFormat(Context context) {
		return ShortcutPrefs.resolveDefaultShortcut(context, getPreferences(), items,	1);
	}

	public String getItemXml(Context context, int id) {
		return getStringPref(context, "ItemXml" + id);
	}

	public final ArrayList<GroupWidgetItem> getItems() {
		return items;
	}

	public int nextId(Context context) {
		String pref = getStringPref(context, "IdGenerator");
		// The first call yields 100, then 101 and so on; a non-numeric stored value makes parseInt
		// throw.
		int id = pref == null?100:Integer.parseInt(pref) + 1;
		setStringPref(context, "IdGenerator", String.valueOf(id));
		return id;
	}
}
