/*
 * Wraps the default SharedPreferences in a SettingsCache and exposes integer-keyed settings
 * through it, plus a few values read directly by preference name. The constructor loads the
 * TrackAppUsage flag, fixes the mode and then migrates stored values according to the build number
 * recorded on the previous run. Setters drop the cached entry before writing, and onSettingChanged
 * keeps the cache and the flag in step with preference changes made elsewhere. It also records the
 * first installation time, a tap counter reset on every build change, and a per-build marker for
 * widget statistics.
 */
package com.torlatra.awidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torlatra.awidget.cache.CacheFiles;
import com.torlatra.awidget.utils.MiscUtils;
import com.torlatra.awidget.utils.TimeUtils;

public final class SettingsStore {
    private final SettingsCache preferences;
    private final int mode;

    /**
     * Null means the preference was never stored; the constructor replaces the initial true with
     * either the stored value or null.
     */
    private Boolean
            trackAppUsage = true;

    public SettingsStore(Context context, boolean cacheMode) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        preferences = new SettingsCache(preference);
        // The stored value is read only when the prefixed key exists, so an absent key leaves the
        // flag null instead of a default.
        trackAppUsage = preference.contains(PreferenceKeys.prefixKey("TrackAppUsage")) ?
                        SettingsCache.readBooleanWithDefault(preference, "TrackAppUsage", true, false) :
                        null;
        // 0 for cache mode, 1 otherwise.
        mode = cacheMode ? 0 : 1;
        // Runs after preferences is assigned, because the migration reads and removes entries
        // through that cache.
        upgradeSettings(context, preference, mode);
    }

    // Migrates stored settings written by older builds.
    private void upgradeSettings(Context context, SharedPreferences preference, int currentMode) {
        int currentBuild = MiscUtils.getVersionCode(context);
        // 0 when no build was ever recorded, which the steps below treat as a first installation;
        // because 0 is also below 44 and 169, a first installation runs those two steps too.
        long oldBuild = SettingsCache.readIntValue(preference, "AppBuild", 0);

        // Builds before 44 get the double-tap interval rewritten to 400, and cached setting 4 is
        // removed so the next read sees stored data.
        if (oldBuild < 44) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putString(PreferenceKeys.prefixKey("DoubleTapInterval"), String.valueOf(400));
            editor.commit();
            preferences.removeSetting(4);
        }

        // The icon set is read through the cache before the entry is removed; a null, empty or
        // default icon set name is replaced by "?AUTO".
        if (oldBuild < 169) {
            String iconset = getStringSetting(15);
            if (iconset == null || iconset.equals("") || IconCache.isDefaultIconsetName(iconset)) {
                SharedPreferences.Editor editor = preference.edit();
                editor.putString(PreferenceKeys.prefixKey("AppearenceIconssetSkinName"), "?AUTO");
                editor.commit();
                preferences.removeSetting(15);
            }
        }

        // Excludes first installations, which the next block handles; upgrades from before 196
        // store CacheFiles.getVersion() when SurrogateOptimization was on (true if never set) and
        // 0 otherwise.
        if (oldBuild != 0 && oldBuild < 196) {
            boolean hasSurrogateSettings = preference.getBoolean(PreferenceKeys.prefixKey("SurrogateOptimization"), true);
            SharedPreferences.Editor editor = preference.edit();
            editor.putString(PreferenceKeys.prefixKey("SurrogateLocation"), String.valueOf(
                    hasSurrogateSettings ? CacheFiles.getVersion() : 0));
            editor.commit();
        }

        if (oldBuild == 0) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putString(PreferenceKeys.prefixKey("SurrogateLocation"), String.valueOf(CacheFiles.getVersion()));
            editor.commit();
        }

        // Example: stored build 195 and current build 200 run the 196 step above, then write "200"
        // as AppBuild and reset the tap counter to "0"; the next start reads 200 and skips every
        // step.
        if (currentBuild != oldBuild) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putString(PreferenceKeys.prefixKey("AppBuild"), String.valueOf(currentBuild));
            editor.putString(PreferenceKeys.prefixKey("CountTapsFromLastUpdate"), String.valueOf(0));

            // The installation time is written only when no previous build was recorded, so
            // upgrades keep the time stored on the first run.
            if (oldBuild == 0) {
                String time = TimeUtils.getCurrentTime3339();
                editor.putString(PreferenceKeys.prefixKey("FirstInstallationTime"), time);
            }
            editor.commit();
        }
    }

    public final int getMode() {
        return mode;
    }

    public int getIntSetting(int key) {
        return preferences.getIntSetting(key);
    }

    /**
     * Substrates read setting 14; every other image kind reads setting 15.
     */
    public final String getSkinName(ImageKind type) {
        return type == ImageKind.SUBSTRATES ? preferences.getStringSetting(14) :
                                              preferences.getStringSetting(15);
    }

    /**
     * A null value is passed on as a null string; any other value is stored in its decimal string
     * form.
     */
    public void setIntegerSetting(int key, Integer value) {
        preferences.removeSetting(key);
        preferences.setStringSetting(key, value == null ? null : String.valueOf(value));
    }

    public void setStringSetting(int key, String value) {
        preferences.removeSetting(key);
        preferences.setStringSetting(key, value);
    }

    public void setBooleanSetting(int key, boolean value) {
        preferences.removeSetting(key);
        preferences.setBooleanSetting(key, value);
    }

    /**
     * The field changes before the write, so if committing fails the error is reported with code
     * 12 while the in-memory flag keeps the new value.
     */
    public void setTrackAppUsage(Context context, boolean value) {
        trackAppUsage = value;
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean(PreferenceKeys.prefixKey("TrackAppUsage"), value);
            editor.commit();
        }
        catch (Exception error) {
            Kernel.reportException(error, 12);
        }
    }

    /**
     * Incoming keys carry the preference prefix, which is stripped before comparing; TrackAppUsage
     * is re-read into the field, while every other key only invalidates its cached entry.
     */
    public void onSettingChanged(String key) {
        if ("TrackAppUsage".equals(PreferenceKeys.stripPrefix(key)))
            trackAppUsage = SettingsCache.readBooleanValue(
                    preferences.getPreferences(), "TrackAppUsage", true);
        else
            preferences.invalidateKey(PreferenceKeys.stripPrefix(key));
    }

    /**
     * Returns true once per build: the first call after a build change stores the build and
     * returns true, later calls return false, and any exception is reported with code 92 and also
     * yields false.
     */
    public final boolean updateWidgetStatBuild(Context context) {
        try {
            int currentBuild = MiscUtils.getVersionCode(context);
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
            if (SettingsCache.readIntSafe(preference, "BuildLastCountWidgetsStat", 0) != currentBuild) {
                SharedPreferences.Editor editor = preference.edit();
                editor.putInt(PreferenceKeys.prefixKey("BuildLastCountWidgetsStat"), currentBuild);
                editor.commit();
                return true;
            }
        }
        catch (Exception error) {
            Kernel.reportException(error, 92);
        }
        return false;
    }

    public int getFirstInstallationDays() {
        return getDaysSince("FirstInstallationTime");
    }

    /**
     * Days since the time stored under the app setting name; -1 when none was recorded.
     */
    public int getDaysSince(String name) {
        String time = SettingsCache.readStringValue(preferences.getPreferences(), name, null);
        return time == null ? -1 : TimeUtils.daysSince(time);
    }

    public boolean getBooleanSetting(int key) {
        return preferences.getBooleanSetting(key);
    }

    /**
     * Reset to 0 by upgradeSettings whenever the recorded build differs from the installed one.
     */
    public final int getCountTapsFromUpdate() {
        return SettingsCache.readIntValue(preferences.getPreferences(), "CountTapsFromLastUpdate", 0);
    }

    public String getStringSetting(int key) {
        return preferences.getStringSetting(key);
    }

    /**
     * Action 1 reads setting 5, actions 2 and 3 read setting 6, and any other value, including 0
     * or negatives, reads setting 7.
     */
    public final int getSettingByMode(int act) {
        switch (act) {
            case 1:
                return preferences.getIntSetting(5);
            case 2:
            case 3:
                return preferences.getIntSetting(6);
            default:
                return preferences.getIntSetting(7);
        }
    }
}
