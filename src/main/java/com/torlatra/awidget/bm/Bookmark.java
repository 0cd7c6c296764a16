/*
 * Holds one browser bookmark's url and title, plus user overrides: custom title, tags, sort order,
 * group and swipe action. It round-trips them through a JSON string in which newlines are replaced
 * by a separator marker, so the stored form stays on one line. Static helpers read single fields
 * from such a string without building a Bookmark, and return the raw string when it is not JSON.
 * Each instance gets a preview-cache id for its trimmed url when it is constructed.
 */
package com.torlatra.awidget.bm;

import android.content.Context;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.contracts.Badged;
import com.torlatra.awidget.contracts.PageItem;
import com.torlatra.awidget.swipe.SwipeType;
import com.torlatra.awidget.swipe.SwipeUtils;
import com.torlatra.awidget.utils.JsonFields;

import org.json.JSONException;
import org.json.JSONObject;

public class Bookmark implements PageItem, Badged, Comparable {

    private final String title;
    private final String url;
    private Integer sortOrder;
    private Integer groupId;
    private String customTitle;
    private String tags;
    private SwipeType swipeAction;

    public final int cacheId;

    /**
     * The url is trimmed before the cache id lookup, the same way the JSON constructor trims it,
     * so both constructors key the id on the same form.
     */
    public Bookmark(Context context, String url, String title) {
        this.title = title;
        this.url = url.trim();
        this.cacheId = Kernel.getInstance(context).getPreviewCache().getIdFor(this.url);
    }

    public static String stripScheme(String address) {
        if (address.endsWith("/"))
            address = address.substring(0, address.length() - 1);
        if (address.startsWith("http://"))
            address = address.substring("http://".length());
        return address;
    }

    // returns the raw value when it is not valid JSON
    private static String jsonField(int key, String json) {
        String res;
        try {
            // The separator marker is turned back into newlines before parsing, which reverses the
            // last step of serialize.
            res = JsonFields.getString(key,
                    new JSONObject(json.replace("$$$AWIDGET_SEPARATOR$$$", "\n")));
        } catch (JSONException ignored) {
            res = json;
        }
        return res;
    }

    public static String extractUrl(String json) {
        // Key 2 is where serialize writes the url; a plain non-JSON url string is returned whole.
        return jsonField(2, json);
    }

    // a custom title is shown in place of the browser's title
    public static String extractTitle(String json) {
        String customTitle = jsonField(3, json);
        // When key 3 yields an empty string, the browser title under key 1 is used; for non-JSON
        // input both calls return the input itself.
        return customTitle.length() > 0 ? customTitle : jsonField(1, json);
    }

    public static String tailUrl(final String json, boolean stripScheme, int tailSize) {
        String url = stripScheme(extractUrl(json));
        if (url.length() > tailSize && stripScheme) {
            return url.substring(url.length() - tailSize, url.length());
        }

        return url;
    }

    public static int getCacheId(Context context, String string) {
        // Gives the same id the JSON constructor would compute, without parsing the other fields.
        return Kernel.getInstance(context).getPreviewCache().getIdFor(extractUrl(string));
    }

    public static String serialize(String url, String title, String customTitle, Integer sortOrder,
                                   Integer groupId, String tags, SwipeType swipeAction) throws JSONException {
        // The url is always written, the title only when non-null, custom title and tags only when
        // non-empty, sort order and group only when non-null, and the swipe action in its string
        // form.
        JSONObject json = new JSONObject();
        json.put(JsonFields.stringKey(2), url);
        if (title != null) json.put(JsonFields.stringKey(1), title);
        if (customTitle != null && customTitle.length() > 0)
            json.put(JsonFields.stringKey(3), customTitle);
        if (tags != null && tags.length() > 0) json.put(JsonFields.stringKey(6), tags);
        if (sortOrder != null) json.put(JsonFields.intKey(5), sortOrder);
        if (groupId != null) json.put(JsonFields.intKey(4), groupId);
        if (swipeAction != null)
            JsonFields.putString(json, 7,
                    SwipeUtils.typeToString(swipeAction));
        return json.toString().replace("\n", "$$$AWIDGET_SEPARATOR$$$");
    }

    /**
     * On a parse failure the raw input is reported with code 70 and the exception is rethrown, so
     * callers such as BookmarkCache.parseBookmarks can skip the entry.
     */
    public Bookmark(Context context, String jsonField) throws JSONException {
        try {
            JSONObject json = new JSONObject(jsonField.replace("$$$AWIDGET_SEPARATOR$$$", "\n"));
            this.url = JsonFields.getString(2, json).trim();
            this.title = JsonFields.getString(1, json);
            this.customTitle = JsonFields.getString(3, json);
            this.sortOrder = JsonFields.getInteger(5, json);
            this.groupId = JsonFields.getInteger(4, json);
            this.tags = JsonFields.getString(6, json);
            this.swipeAction = SwipeUtils
                    .parseSwipeType(JsonFields.getFirstString(7, json));
            this.cacheId = Kernel.getInstance(context).getPreviewCache().getIdFor(this.getUrl());
        } catch (JSONException je) {
            Kernel.reportExceptionWithContext(je, 70, jsonField);
            throw je;
        }
    }

    final public String getAddress() {
        return this.url;
    }

    final public String getUrl() {
        return this.url;
    }

    final public String getDisplayName() {
        String name;
        if (this.customTitle != null && this.customTitle.length() != 0)
            name = this.customTitle;
        else
            name = this.getDescription();
        return name;
    }

    final public String toJson() throws JSONException {
        // getDescription is passed as the title, so a bookmark with a null browser title is
        // written with its url under key 1 and reads back with that url as its title.
        return serialize(this.getUrl(), this.getDescription(), this.customTitle, this.sortOrder,
                this.groupId, this.tags, this.swipeAction);
    }

    public int compareWith(Bookmark other) {
        // Case-sensitive, unlike BookmarkComparator, which ignores case.
        return this.getDisplayName().compareTo(other.getDisplayName());
    }

    @Override
    public int compareTo(Object another) {
        return this.compareWith((Bookmark) another);
    }

    @Override
    public void setSwipeItem(SwipeType action) {
        swipeAction = action;
        // Only a non-null action is tracked; clearing with null is not.
        if (swipeAction != null) {
            Analytics.trackSetSwipeAction("bm", swipeAction, null);
        }
    }

    @Override
    public SwipeType getSwipeItem() {
        return swipeAction;
    }

    @Override
    public void setPageIndex(Integer pageIndex) {
        this.sortOrder = pageIndex;
    }

    @Override
    public Integer getPageIndex() {
        return null;
    }

    @Override
    public void setColumnIndex(Integer columnIndex) {
        this.groupId = columnIndex;
    }

    @Override
    public Integer getColumnIndex() {
        return sortOrder;
    }

    @Override
    public Integer getLastIndex() {
        return groupId;
    }

    @Override
    public void setTitle(String title) {
        this.customTitle = title;
    }

    @Override
    public String getTitle() {
        return this.customTitle;
    }

    @Override
    public void setDescription(String description) {
        // Tags are read back through getSummary; getDescription returns the browser title instead.
        this.tags = description;
    }

    @Override
    public String getDescription() {
        return title == null ? url : title;
    }

    @Override
    public String getSummary() {
        return this.tags;
    }

    @Override
    public int getBadgeCount() {
        return this.cacheId;
    }
}
