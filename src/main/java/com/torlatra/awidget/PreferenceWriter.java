/*
 * Static helpers that stage writes and removals on a caller-supplied editor using the store's key
 * formats; none of them commits, so the caller decides when changes are saved.
 */
package com.torlatra.awidget;

import android.content.SharedPreferences;

public class PreferenceWriter {
    public static void putSlotValue(SharedPreferences.Editor editor, int slot, String contactInfo)
    {
        editor.putString("WidgetContact" + String.valueOf(slot), contactInfo);
    }

    public static void putEntryValue(SharedPreferences.Editor editor, int slot, String key, String value)
    {
        editor.putString(PreferencesStore.entryKey(slot, key), value);
    }

    /**
     * Both the plain key and its "_null" variant are removed so the read-side fallback finds
     * nothing afterwards.
     */
    public static void removeSlotEntries(SharedPreferences.Editor editor, int slot, String key)
    {
        editor.remove(PreferencesStore.entryKey(slot, key));
        editor.remove(PreferencesStore.nullEntryKey(slot, key));
    }
}
