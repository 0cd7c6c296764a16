/*
 * Holds one sub-widget entry of a group: a fixed id and two fixed ints, a mutable position, string
 * settings stored in numbered slots, a WidgetStyle, and optional swipe data. An entry is built
 * from a contact shortcut, from a legacy colon line, or from a JSON line. toJsonString writes the
 * JSON form on a single line so that GroupListHelper can store one item per line. Many interface
 * accessors map onto these slots or onto the style object rather than onto fields of their own.
 */
package com.torlatra.awidget.group;

import android.content.Context;
import android.util.SparseArray;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.contracts.IconInfo;
import com.torlatra.awidget.contracts.PageItem;
import com.torlatra.awidget.contracts.Sized;
import com.torlatra.awidget.shortcut.ContactShortcut;
import com.torlatra.awidget.swipe.SwipeActionList;
import com.torlatra.awidget.swipe.SwipeType;
import com.torlatra.awidget.swipe.SwipeUtils;
import com.torlatra.awidget.utils.JsonFields;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupWidgetItem implements Sized, PageItem, IconInfo {
    public final int widgetId;
    public final int minWidth;
    public final int minHeight;

    private final WidgetStyle extras;
    /**
     * Slot numbers also select the JSON string keys written in toJsonString, so the same number
     * must be used in both places.
     */
    private final SparseArray<String> settingValues;
    private int position;
    private Integer layoutId;
    private SwipeActionList swipeConfig;
    private SwipeType swipeListener;

    /**
     * When the launcher item is null or has no data, the entry gets position 0, an empty label and
     * a null detail.
     */
    public static GroupWidgetItem create(Context context, int widgetId, LauncherItem launcherItem,
                                         ContactShortcut contactShortcut) {
        return new GroupWidgetItem(context, widgetId,
                launcherItem == null || launcherItem.isDataEmpty() ? 0 : launcherItem.getSortOrder(),
                launcherItem == null || launcherItem.isDataEmpty() ? "" : launcherItem.getSummaryText(),
                contactShortcut,
                launcherItem == null || launcherItem.isDataEmpty() ? null : launcherItem.getDetail()
        );
    }

    public GroupWidgetItem(Context context, int widgetId, int position, String label,
                           ContactShortcut contactShortcut, String subWidgetId) {
        this.settingValues = new SparseArray<String>();
        this.widgetId = widgetId;
        // Both minWidth and layoutId take the contact id here. minHeight takes the shortcut's
        // flags, whose bit 1 GroupBitmapCache checks to decide whether to load an icon.
        this.minWidth = contactShortcut.getContactInfo().contactId;
        this.minHeight = contactShortcut.computeFlags(context);
        this.position = position;
        this.layoutId = contactShortcut.getContactInfo().contactId;

        // Form settings
        settingValues.put(1, contactShortcut.getContactInfo().lookupKey);
        // Slot 6 is left unset here, so getDisplayLabel falls back to slot 2.
        settingValues.put(2, contactShortcut.getDisplayTitle(context));
        settingValues.put(3, label);
        settingValues.put(4, contactShortcut.getIconsCombination(context));
        settingValues.put(7, subWidgetId);

        this.extras = new WidgetStyle(context, contactShortcut);
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public GroupWidgetItem(String oldItem, boolean legacy) throws JSONException {
        // Legacy lines take their position from the third size component and have no layout id.
        // Slot 1 receives the legacy label, which can be null.
        if (legacy) {
            LegacyWidgetItem constructor = new LegacyWidgetItem(oldItem);
            this.widgetId = constructor.widgetId;
            this.minWidth = constructor.width;
            this.minHeight = constructor.height;
            this.position = constructor.getExtraValue();
            this.layoutId = null;
            this.settingValues = new SparseArray<String>();
            this.settingValues.put(1, constructor.label);
            this.settingValues.put(2, constructor.getFirstText());
            this.settingValues.put(3, constructor.getSecondText());
            this.extras = new WidgetStyle();
        } else {
            this.settingValues = new SparseArray<String>();
            try {
                // Separator tokens are turned back into newlines before parsing, reversing what
                // toJsonString does.
                JSONObject jsonObject = new JSONObject(oldItem.replace("$$$AWIDGET_SEPARATOR$$$", "\n"));
                this.widgetId = JsonFields.getInt(1, jsonObject);
                this.minWidth = JsonFields.getInt(2, jsonObject);
                this.minHeight = JsonFields.getInt(3, jsonObject);
                this.position = JsonFields.getInt(4, jsonObject);
                this.layoutId = JsonFields.getInteger(5, jsonObject);
                this.settingValues.put(1, JsonFields.getString(1, jsonObject));
                this.settingValues.put(2, JsonFields.getString(2, jsonObject));
                this.settingValues.put(3, JsonFields.getString(3, jsonObject));
                this.settingValues.put(4, JsonFields.getString(4, jsonObject));
                this.settingValues.put(6, JsonFields.getString(6, jsonObject));
                this.settingValues.put(7, JsonFields.getString(7, jsonObject));

                // Int and string keys with the same number are different JSON keys, so field 5 can
                // be both the layout id and the style string.
                JSONArray actionsArray = jsonObject.optJSONArray(JsonFields.stringKey(8));
                if (actionsArray != null)
                    this.swipeConfig = new SwipeActionList(actionsArray);
                this.swipeListener = SwipeUtils.parseSwipeType(JsonFields.getFirstString(9, jsonObject));

                // An absent or empty style string falls back to a default WidgetStyle.
                String styleValues = JsonFields.getString(5, jsonObject);
                if (styleValues == null || styleValues.length() == 0)
                    this.extras = new WidgetStyle();
                else
                    this.extras = new WidgetStyle(styleValues);
            } catch (JSONException e) {
                // The raw line is reported and the exception rethrown, so parseItems skips this
                // item.
                Kernel.reportExceptionWithContext(e, 70, oldItem);
                throw e;
            }
        }
    }

    public final String toJsonString() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JsonFields.intKey(1), this.widgetId);
        jsonObject.put(JsonFields.intKey(2), this.minWidth);
        jsonObject.put(JsonFields.intKey(3), this.minHeight);
        jsonObject.put(JsonFields.intKey(4), this.position);
        // A null layout id is written as 0.
        jsonObject.put(JsonFields.intKey(5), this.layoutId == null ? 0 : this.layoutId);
        jsonObject.put(JsonFields.stringKey(1), settingValues.get(1));
        jsonObject.put(JsonFields.stringKey(2), settingValues.get(2));
        jsonObject.put(JsonFields.stringKey(3), settingValues.get(3));
        jsonObject.put(JsonFields.stringKey(4), settingValues.get(4));
        jsonObject.put(JsonFields.stringKey(6), settingValues.get(6));
        jsonObject.put(JsonFields.stringKey(7), settingValues.get(7));

        if (swipeConfig != null)
            swipeConfig.writeJson(jsonObject, JsonFields.stringKey(8));

        // Style and swipe type are written only when present, and the constructor treats their
        // absence as the defaults.
        final String style = extras.toJson();
        if (style != null)
            jsonObject.put(JsonFields.stringKey(5), style);

        if (swipeListener != null)
            JsonFields.putString(jsonObject, 9, SwipeUtils.typeToString(swipeListener));

        // Newlines in the JSON text are swapped for the separator token so that the item takes up
        // one line of the list text.
        return jsonObject.toString().replace("\n", "$$$AWIDGET_SEPARATOR$$$");
    }

    // region Properties

    public final String getLabel() {
        return this.settingValues.get(3);
    }

    /**
     * A null label is stored as an empty string.
     */
    public final void setLabel(String label) {
        this.settingValues.put(3, label == null ? "" : label);
    }

    public final String getName() {
        return this.settingValues.get(1);
    }

    /**
     * A non-empty custom title in slot 6 wins; otherwise the slot 2 title is used. Slot 6 set to
     * "" and slot 2 set to "Home" gives "Home".
     */
    public final String getDisplayLabel() {
        final String title = settingValues.get(6);
        return title == null || title.length() == 0 ? settingValues.get(2) : title;
    }

    public final String getPreviewPath() {
        return settingValues.get(4);
    }

    public final Integer getGroupOrder() {
        return this.layoutId;
    }

    @Override
    public String getDetail() {
        return settingValues.get(7);
    }

    // endregion

    @Override
    public int getRadius() {
        return this.widgetId;
    }

    @Override
    public int getIconRes() {
        return this.widgetId;
    }

    @Override
    public String getSummaryText() {
        return getLabel();
    }

    @Override
    public String getIconName() {
        return getLabel();
    }

    @Override
    public void setTitle(String value) {
        settingValues.put(6, value);
    }

    @Override
    public String getTitle() {
        return settingValues.get(6);
    }

    @Override
    public void setDescription(String value) {
        extras.setLabel(value);
    }

    @Override
    public String getDescription() {
        return settingValues.get(6);
    }

    @Override
    public void setPageIndex(Integer id) {
        extras.setSkinColor(id);
    }

    @Override
    public Integer getPageIndex() {
        return extras.getLabelTextStyle();
    }

    @Override
    public void setColumnIndex(Integer pageItem) {
        extras.setTextColor(pageItem);
    }

    @Override
    public Integer getColumnIndex() {
        return extras.getSkinColor();
    }

    @Override
    public Integer getLastIndex() {
        return extras.getTextColor();
    }

    @Override
    public String getSummary() {
        return extras.getDescription();
    }

    // region Getters

    @Override
    public void setSwipeItem(SwipeType listener) {
        // Analytics are recorded only when an existing swipe type is replaced, not on the first
        // assignment.
        if (this.swipeListener != null) {
            Analytics.trackSetSwipeAction("g", listener, null);
        }
        this.swipeListener = listener;
    }

    @Override
    public SwipeType getSwipeItem() {
        return swipeListener;
    }

    public void setSwipeConfig(SwipeActionList listener) {
        this.swipeConfig = listener;
    }

    public SwipeActionList getSwipeConfig() {
        return swipeConfig;
    }

    @Override
    public int getSortOrder() {
        // Sorting uses the mutable position, so setPosition changes where the item sorts.
        return getPosition();
    }

    public WidgetStyle getExtras() {
        return extras;
    }

    // endregion
}
