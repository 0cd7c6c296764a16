/*
 * Models one action button of a contact shortcut: its action type, id, data string, flags, sort
 * value, optional label, note, two indices, extra detail and two swipe types. Instances come from
 * explicit values or from the JSON text produced by toJson. That text uses numbered JsonFields
 * keys and replaces newlines with a separator token so it stays on one line, and the JSON
 * constructor reverses the replacement. For application actions the id is never taken from input
 * but looked up from the preview cache by the launcher key in data. The display name is computed
 * once at construction from type, position and detail.
 */
package com.torlatra.awidget.shortcut;

import android.content.Context;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.actions.ActionIcons;
import com.torlatra.awidget.actions.ActionIconIds;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.actions.ActionTypes;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.contracts.IconInfo;
import com.torlatra.awidget.contracts.PageItem;
import com.torlatra.awidget.contracts.Sized;
import com.torlatra.awidget.launcher.LauncherKeys;
import com.torlatra.awidget.swipe.SwipeType;
import com.torlatra.awidget.swipe.SwipeUtils;
import com.torlatra.awidget.utils.JsonFields;
import com.torlatra.awidget.utils.MiscUtils;
import com.torlatra.awidget.utils.SubstringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonItem implements Sized, PageItem, IconInfo {
    /**
     * Only bit 1 is managed here, through setFlag and isFlagSet.
     */
    private int flags;
    /**
     * Index 0 holds the primary swipe type and index 1 the secondary one.
     */
    private final SwipeType[] swipes = new SwipeType[] {null, null};

    /**
     * Assigned afresh for each instance and never written to JSON; the list adapter uses it as the
     * item id.
     */
    public final int uniqueId = LauncherItem.nextId();

    public final String data;
    public final int position;
    private int subFlags;
    public final ActionType actionType;
    public final int actionId;

    private final transient String displayName;
    private String customLabel;
    private Integer extraIndex, statusIconId;
    private String note;
    private final String extraData;

    /**
     * An empty detail is stored as null, matching the JSON constructor, so toJson omits it.
     */
    public ButtonItem(Context context, ActionType type, int value, String data, int index, int itemFlags, int sortPriority, final String detail) {
        this.actionId = (type == ActionType.ACTION_APPLICATION ? Kernel.getInstance(context).getPreviewCache().getIdFor(LauncherKeys.getKeyValue(data)) : value);
        this.actionType = type;
        this.flags = itemFlags;
        this.data = data;
        this.position = index;
        this.subFlags = sortPriority;
        this.extraData = detail == null || detail.length() == 0 ? null : detail;
        this.displayName = buildDisplayName(context);
    }

    public ButtonItem(final Context ctx, final String jsonMessage) throws JSONException {
        super();
        try {
            // Turns the separator token back into newlines before parsing.
            JSONObject body = new JSONObject(jsonMessage.replace("$$$AWIDGET_SEPARATOR$$$", "\n"));
            flags = JsonFields.getInt(3, body);
            position = JsonFields.getInt(2, body);
            subFlags = JsonFields.getInt(4, body);
            actionType = ActionTypes.parseType(JsonFields.getString(1, body));
            // A zero sort value for edit-contact or more actions is replaced by the first default
            // id that ActionIconIds gives for that type.
            if (subFlags == 0 && (actionType == ActionType.ACTION_EDIT_CONTACT || actionType == ActionType.ACTION_MORE)) {
                subFlags = ActionIconIds.idsFor(actionType, 0)[0];
            }
            data = JsonFields.getString(2, body);
            String savedDetail = JsonFields.getStringOrDefault(9, body, null);
            this.extraData = (savedDetail == null || savedDetail.length() == 0 ? null : savedDetail);
            // For applications the stored int key 1 is ignored and the id is resolved again from
            // the current preview cache.
            actionId = (actionType == ActionType.ACTION_APPLICATION ? Kernel.getInstance(ctx).getPreviewCache().getIdFor(LauncherKeys.getKeyValue(data)) : JsonFields.getInt(1, body));
            customLabel = JsonFields.getString(5, body);
            extraIndex = JsonFields.getInteger(6, body);
            statusIconId = JsonFields.getInteger(7, body);
            note = JsonFields.getString(8, body);
            this.displayName = buildDisplayName(ctx);
            // Key 10 holds both swipe types as one string, which is split into the two slots of
            // swipes.
            final String savedSwipes = JsonFields.getFirstString(10, body);
            SwipeUtils.splitTypes(swipes, savedSwipes);
        } catch (JSONException e) {
            // Reports the failing text with context, then rethrows so callers can drop this entry.
            Kernel.reportExceptionWithContext(e, 70, jsonMessage);
            throw e;
        }
    }


    private String buildDisplayName(Context ctx) {
        Kernel kernel = Kernel.getInstance(ctx);
        String typeName = ActionIcons.typeLabel(kernel, actionType, position);
        String res = ActionIcons.subtitleFor(kernel, actionType, typeName, this.extraData);
        return res;
    }

    /**
     * Converts this object to JSON text representation.
     */
    public final String toJson() throws JSONException {
        // Int and string keys share numbers, so position sits under int key 2 and data under
        // string key 2.
        JSONObject result = new JSONObject();
        result.put(JsonFields.intKey(1), actionId);
        result.put(JsonFields.intKey(3), flags);
        result.put(JsonFields.intKey(4), subFlags);
        result.put(JsonFields.intKey(2), position);

        result.put(JsonFields.stringKey(1), ActionTypes.getName(actionType));
        result.put(JsonFields.stringKey(2), data);
        // The label, note, indices, detail and swipes are written only when set, so a reloaded
        // item sees them as absent.
        if (customLabel != null && customLabel.length() > 0) {
            result.put(JsonFields.stringKey(5), customLabel);
        }
        if (note != null && note.length() > 0) {
            result.put(JsonFields.stringKey(8), note);
        }
        if (statusIconId != null) result.put(JsonFields.intKey(7), statusIconId);
        if (extraIndex != null) result.put(JsonFields.intKey(6), extraIndex);
        if (extraData != null) result.put(JsonFields.stringKey(9), extraData);

        final String savedSwipes = SwipeUtils.joinTypes(swipes);
        if (savedSwipes != null) {
            JsonFields.putString(result, 10, savedSwipes);
        }
        return result.toString().replace("\n", "$$$AWIDGET_SEPARATOR$$$");
    }

    public final void setSubFlags(final int value) {
        subFlags = value;
    }

    @Override
    public void setSwipeItem(SwipeType type) {
        // Only non-null types are tracked, but the primary slot is always overwritten, so null
        // clears it.
        if (type != null && type != null) {
            Analytics.trackSetSwipeAction("sc", type, ActionTypes.getName(this.actionType));
        }
        swipes[0] = type;
    }

    @Override
    public void setPageIndex(final Integer statusIcon) {
        // The value stored here is read back through getColumnIndex, while getPageIndex always
        // returns null.
        statusIconId = statusIcon;
    }

    public void setFlag(boolean flag) {
        this.flags = MiscUtils.setBit(1, this.flags, flag);
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public void setColumnIndex(final Integer extraCounts) {
        // The value stored here is read back through getLastIndex.
        extraIndex = extraCounts;
    }

    public void setSecondarySwipe(final SwipeType secondary) {
        this.swipes[1] = secondary;
        if (secondary != null) {
            Analytics.trackSetSwipeAction("sub", secondary, ActionTypes.getName(this.actionType));
        }
    }

    @Override
    public void setDescription(final String newDescription) {
        this.note = newDescription;
    }

    public boolean isFlagSet() {
        return MiscUtils.isBitSet(1, flags);
    }

    @Override
    public int getRadius() {
        // Returns the per-instance unique id.
        return uniqueId;
    }

    @Override
    public void setTitle(String title) {
        this.customLabel = title;
    }

    @Override
    public int getIconRes() {
        return actionId;
    }

    @Override
    public String getIconName() {
        return data;
    }

    @Override
    public String getTitle() {
        return customLabel;
    }

    @Override
    public String getDescription() {
        // Applications show the launcher key's name, and social-network and IM actions show the
        // text after the first ':', so "net:alice" gives "alice". All other types show data
        // unchanged.
        switch (actionType) {
            case ACTION_APPLICATION:
                return LauncherKeys.getKeyName(data);
            case ACTION_SOCIAL_NETWORK:
            case ACTION_FACEBOOK_IM:
                return SubstringUtils.substringAfter(data, ':');
            default:
                return data;
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getSummaryText() {
        // A null or empty custom label falls back to getDescription.
        return this.customLabel != null && this.customLabel.length() != 0 ? this.customLabel : getDescription();
    }

    @Override
    public Integer getPageIndex() {
        return null;
    }

    @Override
    public String getDetail() {
        return this.extraData;
    }

    public SwipeType getSecondarySwipe() {
        return swipes[1];
    }

    @Override
    public int getSortOrder() {
        return this.subFlags;
    }

    @Override
    public Integer getColumnIndex() {
        return this.statusIconId;
    }

    @Override
    public Integer getLastIndex() {
        return this.extraIndex;
    }

    @Override
    public String getSummary() {
        return this.note;
    }

    @Override
    public SwipeType getSwipeItem() {
        return swipes[0];
    }
}
