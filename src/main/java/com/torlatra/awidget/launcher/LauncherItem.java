/*
 * A launcher entry in the settings list: an AppInfo plus optional per-item settings stored as JSON
 * inside the launcher key. The settings are a label, a description, two integer positions and a
 * swipe action. The constructor reads them from the key body, and serialize writes them back
 * through encodeItem and LauncherKeys.buildKey, so a round trip keeps every non-empty value.
 * PageItem accessors map onto the two integer fields, while label, description and badge fall back
 * to the wrapped AppInfo.
 */
package com.torlatra.awidget.launcher;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.contracts.Badged;
import com.torlatra.awidget.contracts.Labeled;
import com.torlatra.awidget.contracts.PageItem;
import com.torlatra.awidget.swipe.SwipeType;
import com.torlatra.awidget.swipe.SwipeUtils;
import com.torlatra.awidget.utils.JsonFields;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherItem implements Labeled, PageItem, Badged, Comparable {

    private final AppInfo appInfo;

    private String label;
    private String description;
    private Integer spanX;
    private Integer spanY;

    private SwipeType swipeAction;

    public LauncherItem(AppInfo appInfo, String itemKey) throws JSONException {
        this.appInfo = appInfo;
        String body = LauncherKeys.getKeyBody(itemKey);
        // A key without a body leaves every setting null. Malformed JSON is reported together with
        // the key and then rethrown, so the item is not created.
        if (body != null) {
            try {
                JSONObject obj = new JSONObject(body);
                label = JsonFields.getString(3, obj);
                spanX = JsonFields.getInteger(5, obj);
                spanY = JsonFields.getInteger(4, obj);
                description = JsonFields.getString(6, obj);
                final String swipeAction1 = JsonFields.getFirstString(7, obj);
                swipeAction = SwipeUtils.parseSwipeType(swipeAction1);
            } catch (JSONException e) {
                Kernel.reportExceptionWithContext(e, 70, itemKey);
                throw e;
            }
        }
    }

    public static String encodeItem(String appKey, String oldLabel, String label,
                                    Integer row, Integer column,
                                    String description, SwipeType swipe) throws JSONException {
        boolean hasValues = false;
        JSONObject data = new JSONObject();
        // Empty strings and null values are left out. Row goes under integer field 5 and column
        // under field 4. This matches the constructor, which reads 5 into spanX and 4 into spanY,
        // because serialize passes spanX as row and spanY as column.
        if (label != null && label.length() > 0) {
            data.put(JsonFields.stringKey(3), label);
            hasValues = true;
        }
        if (description != null && description.length() > 0) {
            data.put(JsonFields.stringKey(6), description);
            hasValues = true;
        }
        if (row != null) {
            data.put(JsonFields.intKey(5), row);
            hasValues = true;
        }
        if (column != null) {
            data.put(JsonFields.intKey(4), column);
            hasValues = true;
        }
        if (swipe != null) {
            final String swipeString = SwipeUtils.typeToString(swipe);
            JsonFields.putString(data, 7, swipeString);
            hasValues = true;
        }
        // With no settings the key has no JSON prefix; for example, buildKey("a:b", "Mail", null)
        // gives "a:b=Mail".
        String body = hasValues ? data.toString() : null;
        return LauncherKeys.buildKey(appKey, oldLabel, body);
    }

    public int compareItems(LauncherItem item) {
        String l1 = getLabel();
        String l2 = item.getLabel();
        return l1.compareTo(l2);
    }

    @Override
    public String getLabel() {
        // A null or empty label falls back to the AppInfo's custom label, which may itself be
        // null.
        return label == null || label.length() == 0 ? getDescription() : label;
    }

    @Override
    public void setSwipeItem(SwipeType swipeItem) {
        // Analytics records the change only when an action was already set, so the first
        // assignment is not tracked.
        if (swipeAction != null) {
            Analytics.trackSetSwipeAction("l", swipeItem, appInfo.getComponentName());
        }
        this.swipeAction = swipeItem;
    }

    @Override
    public SwipeType getSwipeItem() {
        return swipeAction;
    }

    @Override
    public void setPageIndex(Integer pageIndex) {
        this.spanX = pageIndex;
    }

    @Override
    public Integer getPageIndex() {
        return null;
    }

    public final String serialize() throws JSONException {
        // The displayed label becomes the key's name part, so an item with no label of its own
        // still stores its app's custom label after '='.
        return encodeItem(appInfo.getComponentName(), getLabel(),
                label, spanX, spanY, description, swipeAction);
    }

    @Override
    public void setColumnIndex(Integer column) {
        // Writes spanY, which getLastIndex returns.
        this.spanY = column;
    }

    @Override
    public Integer getColumnIndex() {
        return spanX;
    }

    @Override
    public Integer getLastIndex() {
        return spanY;
    }

    @Override
    public String getSummary() {
        return description;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public int compareTo(Object another) {
        return compareItems((LauncherItem) another);
    }

    @Override
    public void setTitle(String title) {
        label = title;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getTitle() {
        return label;
    }

    @Override
    public String getDescription() {
        return appInfo.getCustomLabel();
    }

    @Override
    public int getBadgeCount() {
        return appInfo.getBadgeCount();
    }
}
