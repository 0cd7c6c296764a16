/*
 * Pairs an action type with display data (IconInfo), optional extra page data (PageItem) and a
 * mutable selection flag. Each constructor adapts one source type (bookmark, group item, app info,
 * launcher entry or button) into that triple. Bookmarks, app info and launcher entries get their
 * display data from an ItemData built from the source; group items and buttons serve as their own
 * data. Getters delegate to the display data and fall back to 0, "" or null when it is null, and a
 * static counter hands out increasing ids.
 */
package com.torlatra.awidget;

import com.torlatra.awidget.actions.ActionIconIds;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.actions.ActionTypes;
import com.torlatra.awidget.contracts.IconInfo;
import com.torlatra.awidget.contracts.PageItem;
import com.torlatra.awidget.contracts.Sized;
import com.torlatra.awidget.bm.Bookmark;
import com.torlatra.awidget.group.GroupWidgetItem;
import com.torlatra.awidget.launcher.AppInfo;
import com.torlatra.awidget.shortcut.ButtonItem;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

public class LauncherItem implements Sized, IconInfo {
    /**
     * Shared by all instances; nextId returns 2000 on its first call, then 2001, 2002 and so on,
     * and the atomic increment keeps concurrent callers from receiving the same value.
     */
    private static AtomicInteger idCounter = new AtomicInteger(2000);

    public final ActionType action;
    /**
     * The only mutable instance field; touch handling flips it through setSelected.
     */
    private         boolean selected = false;
    private final IconInfo data;
    private final PageItem extras;

    public LauncherItem(ActionType act, IconInfo displayInfo, PageItem settings) {
        action = act;
        data = displayInfo;
        extras = settings;
    }

    public LauncherItem(Bookmark bookmark) throws JSONException {
        action = ActionType.ACTION_BOOKMARK;
        // The bookmark's cacheId becomes the ItemData id and its JSON form the label, with the
        // bookmark flag set so summary text comes from Bookmark.extractTitle.
        data = new ItemData(bookmark.cacheId, bookmark.toJson(), true);
        extras = bookmark;
    }

    public LauncherItem(GroupWidgetItem item) {
        action = ActionType.ACTION_GROUPITEM;
        data = item;
        extras = item;
    }

    public LauncherItem(AppInfo info) {
        action = ActionType.ACTION_LAUNCHER;
        // Plain app info carries no extra page data, so getExtras returns null for these items.
        data = new ItemData(info.sortIndex, info.getStorageKey(), false);
        extras = null;
    }

    /**
     * Takes the launcher package's class of the same simple name, hence the fully qualified type;
     * its serialized form becomes the label and its app's sortIndex the id.
     */
    public LauncherItem(com.torlatra.awidget.launcher.LauncherItem item) throws JSONException {
        action = ActionType.ACTION_LAUNCHER;
        data = new ItemData(item.getAppInfo().sortIndex, item.serialize(), false);
        extras = item;
    }

    public LauncherItem(ButtonItem button) {
        action = button.actionType;
        data = button;
        extras = button;
    }

    public static int nextId() {
        return idCounter.getAndIncrement();
    }

    public final IconInfo getData() {
        return data;
    }

    public final void setSelected(boolean val) {
        selected = val;
    }

    public final boolean isSelected() {
        return selected;
    }

    @Override
    public int getRadius() {
        // The cast requires the data to also implement Sized; ItemData does, so bookmark, app-info
        // and launcher items pass, while any other data must implement Sized as well or a
        // ClassCastException is thrown.
        return data == null ? 0 : ((Sized)data).getRadius();
    }

    @Override
    public int getIconRes() {
        return data == null ? 0 : data.getIconRes();
    }

    @Override
    public String getIconName() {
        return data == null ? "" : data.getIconName();
    }

    /**
     * Actions that ActionTypes reports as not selectable take their icon from the id ActionIconIds
     * finds for the action type; selectable ones use the data's sort order as the id, which for
     * ItemData is always 0.
     */
    public int getActionId() {
        if (!ActionTypes.isSelectable(action))
            return ActionIconIds.getIconRes(ActionIconIds.findAvailableIdFor(action, 0, null));
        return data == null ? 0 : ActionIconIds.getIconRes(data.getSortOrder());
    }

    public boolean isDataEmpty() {
        return data == null;
    }

    @Override
    public String getSummaryText() {
        return data == null ? "" : data.getSummaryText();
    }

    public PageItem getExtras() {
        return extras;
    }

    @Override
    public String getDetail() {
        return data == null ? null : data.getDetail();
    }

    @Override
    public int getSortOrder() {
        return data != null ? data.getSortOrder() : 0;
    }
}
