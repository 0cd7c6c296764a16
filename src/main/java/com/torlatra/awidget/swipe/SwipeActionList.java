/*
 * Keeps the secondary swipe gestures bound to a group widget's actions and moves them between a
 * shortcut's buttons, the widget and JSON. attachActions builds the list and stores it on the
 * widget. The JSON constructor reads the same short keys that writeJson writes, so an array
 * written under a key can be read back into a list.
 */
package com.torlatra.awidget.swipe;

import java.util.ArrayList;

import com.torlatra.awidget.group.GroupWidgetItem;
import com.torlatra.awidget.shortcut.ButtonItem;
import com.torlatra.awidget.shortcut.ContactShortcut;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SwipeActionList {
	private final ArrayList<SwipeBinding> actions = new ArrayList<SwipeBinding>();
	
	/**
	 * Only buttons with a secondary swipe become bindings, and each keeps its button's position in
	 * the action list as its id. With no such button the widget's config is set to null, not to an
	 * empty list.
	 */
	public static void attachActions(ContactShortcut settings, GroupWidgetItem groupWidget) {
		ArrayList<SwipeBinding> swipeActions = new ArrayList<SwipeBinding>();
		ArrayList<ButtonItem> actions = settings.getActions();
		for (int ndx = 0, cnt = actions.size(); ndx < cnt; ndx++) {
			ButtonItem action = actions.get(ndx);
			SwipeType swipeType = action.getSecondarySwipe();
			if (swipeType != null)
				swipeActions.add(new SwipeBinding(ndx, swipeType, action.getSortOrder(), action.data, action.getDetail()));
		}
		
		groupWidget.setSwipeConfig(swipeActions.size() == 0 ? null : new SwipeActionList(swipeActions));
	}
	
	public SwipeActionList(ArrayList<SwipeBinding> swipes) {
		actions.addAll(swipes);
	}
	
	/**
	 * Each object needs "id", "sw" and "ic". A missing "cs" or "hpa" comes back from optString as
	 * an empty string rather than null, and an unparsable "sw" gives a null type.
	 */
	public SwipeActionList(JSONArray jsonArray) throws JSONException {
		for (int ndx = 0, cnt = jsonArray.length(); ndx < cnt; ndx++) {
			JSONObject jsonObj = jsonArray.getJSONObject(ndx);
			actions.add(new SwipeBinding(jsonObj.getInt("id"), SwipeUtils.parseSwipeType(jsonObj.getString("sw")), 
					jsonObj.getInt("ic"), jsonObj.optString("cs"), jsonObj.optString("hpa")));
		}
	}
	
	/**
	 * Returns the internal list itself, so changes made by the caller change this object.
	 */
	public ArrayList<SwipeBinding> getActions() {
		return actions;
	}
	
	/**
	 * An empty list writes no key at all, and null data or detail is left out of its object.
	 */
	public void writeJson(JSONObject json, String jsonKey) throws JSONException {
		int acSize = actions.size();
		if (acSize > 0) {
			JSONArray acList = new JSONArray();
			for (int ndx = 0; ndx < acSize; ndx++) {
				SwipeBinding swipe = actions.get(ndx);
				JSONObject obj = new JSONObject();
				obj.put("id", swipe.id);
				obj.put("sw", SwipeUtils.typeToString(swipe.type));
				obj.put("ic", swipe.sortOrder);
				if (swipe.data != null)
					obj.put("cs", swipe.data);
				if (swipe.detail != null)
					obj.put("hpa", swipe.detail);
				acList.put(obj);
			}
			json.put(jsonKey, acList);
		}
	}
}
