/*
 * Supplies widget settings by numbered key, with one key space per value type, plus the optional
 * group.
 */
package com.torlatra.awidget.settings;

import com.torlatra.awidget.group.GroupStore;

public interface SettingsSource {

    public int getIntSetting(int attrId);

    public GroupStore getGroup();
    public String getStringSetting(int type, boolean withoutFormatting);
    public boolean getBooleanSetting(int behaviorId);

}
