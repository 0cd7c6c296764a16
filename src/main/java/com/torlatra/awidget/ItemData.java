/*
 * Read-only display data built from an integer id, a text string and a bookmark flag. The id is
 * returned both as radius and as icon resource, and the string as icon name. Detail is always null
 * and sort order always zero.
 */
package com.torlatra.awidget;

import com.torlatra.awidget.bm.Bookmark;
import com.torlatra.awidget.contracts.IconInfo;
import com.torlatra.awidget.contracts.Sized;
import com.torlatra.awidget.launcher.LauncherKeys;

public class ItemData implements Sized, IconInfo {
    private final int itemId;
    private final String label;
    private final boolean isBookmark;

    public ItemData(int id, String info, boolean saveInfo) {
        itemId = id;
        label = info;
        isBookmark = saveInfo;
    }

    @Override
    public int getRadius() {
        return itemId;
    }

    @Override
    public int getIconRes() {
        return itemId;
    }

    @Override
    public String getIconName() {
        return label;
    }

    @Override
    public String getSummaryText() {
        // With the flag set, the string is treated as bookmark data and passed to
        // Bookmark.extractTitle; otherwise LauncherKeys.getKeyName maps it as a launcher key.
        return isBookmark ? Bookmark.extractTitle(label) : LauncherKeys.getKeyName(label);
    }

    @Override
    public String getDetail() {
        return null;
    }

    @Override
    public int getSortOrder() {
        return 0;
    }
}
