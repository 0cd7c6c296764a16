/*
 * Reads and writes per-slot widget settings in a SharedPreferences file, turning each setting into
 * a string key built from the slot number and the setting name. Each write opens a fresh editor,
 * stages changes through PreferenceWriter and commits in a finally block; BatchedPreferencesStore
 * overrides the writes to defer that commit. Reads fall back from the plain key to a "_null"
 * variant, and removal deletes both. Static helpers scan the whole default file to clear or list
 * every key of one slot.
 */
package com.torlatra.awidget;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlatra.awidget.utils.Pair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PreferencesStore
{
    /**
     * Every instance read goes through this object, while the static scans open the default file
     * by name instead.
     */
    public final SharedPreferences prefs;

    /**
     * Example: slot 5 and key "Build" give "WidgetContact5_Build"; the underscore keeps slot 1
     * keys from matching the prefix for slot 12.
     */
    public static String entryKey(int slot, String key)
    {
        return "WidgetContact" + slot + "_" + key;
    }

    /**
     * Example: slot 2, key "Items", index 0, sub-key "Name" give "WidgetContact2_Items_0_Name".
     */
    public static String subEntryKey(int slot, String key, int index, String subKey)
    {
        return "WidgetContact" + String.valueOf(slot) + "_" + key + "_" + String.valueOf(index) + "_" + subKey;
    }

    /**
     * Example: slot 5 and key "Build" give "WidgetContact5_nullBuild"; this still starts with the
     * slot prefix, so the slot scans include it.
     */
    public static String nullEntryKey(int slot, String key)
    {
        return "WidgetContact" + String.valueOf(slot) + "_null" + key;
    }

    public PreferencesStore(Context context)
    {
        prefs = context.getSharedPreferences("TorlaTraAnimatedWidgetPreferences", Context.MODE_PRIVATE);
    }

    public PreferencesStore(Context context, SharedPreferences sharedPreferences)
    {
        prefs = sharedPreferences;
    }

    /**
     * The commit sits in finally so the removals staged before any failure are still saved.
     */
    public void removeEntry(Context context, int slot, String key)
    {
        SharedPreferences.Editor prefs = this.prefs.edit();
        try
        {
            PreferenceWriter.removeSlotEntries(prefs, slot, key);
        }
        finally
        {
            prefs.commit();
        }
    }

    /**
     * The slot value key has no trailing underscore, so clearAllForSlot and getSlotEntries never
     * match it.
     */
    public final String getSlotValue(Context context, int slot)
    {
        return prefs.getString("WidgetContact" + String.valueOf(slot), null);
    }

    /**
     * Works on the default file rather than an instance's prefs. Matching keys are collected first
     * and removed afterwards, and every removal is committed on its own.
     */
    public static void clearAllForSlot(Context context, int slot)
    {
        final SharedPreferences prefs = context.getSharedPreferences("TorlaTraAnimatedWidgetPreferences", Context.MODE_PRIVATE);
        LinkedList<String> keys = new LinkedList<>();
        Map<String, ?> all = prefs.getAll();
        final String prefix = "WidgetContact" + String.valueOf(slot) + "_";
        for (String key : all.keySet())
        {
            if (key.startsWith(prefix))
            {
                keys.add(key);
            }
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("TorlaTraAnimatedWidgetPreferences", Context.MODE_PRIVATE)
                .edit();
        for (String key : keys)
        {
            editor.remove(key);
            editor.commit();
        }
    }

    public final String getEntryValue(Context context, int slot, String key)
    {
        // Falls back to the key written with the "_null" infix
        String stringValue = prefs.getString(entryKey(slot, key), null);
        return stringValue == null ? prefs.getString(nullEntryKey(slot, key), null) : stringValue;
    }

    public final String getSubEntryValue(Context context, int slot, String key, int subIndex, String subKey)
    {
        return prefs.getString(subEntryKey(slot, key, subIndex, subKey), null);
    }

    /**
     * The key argument itself is stored as the slot's value, and the id is written as a decimal
     * string under "ContactId" only when non-null.
     */
    public void putEntry(Context context, int slot, String key, Integer contactId)
    {
        final SharedPreferences.Editor edit = prefs.edit();
        try
        {
            PreferenceWriter.putSlotValue(edit, slot, key);
            if (contactId != null)
            {
                PreferenceWriter.putEntryValue(edit, slot, "ContactId", String.valueOf(contactId));
            }
        }
        finally
        {
            edit.commit();
        }
    }

    public void putStringEntry(Context context, int slot, String preferenceKey, String value)
    {
        final SharedPreferences.Editor edit = prefs.edit();
        try
        {
            PreferenceWriter.putEntryValue(edit, slot, preferenceKey, value);
        }
        finally
        {
            edit.commit();
        }
    }

    /**
     * Returns every pair whose key starts with the slot prefix, using full keys, including "_null"
     * variants and sub-entries. Values become strings via toString and null values are kept as
     * null. It reads the default file by name, so a store built over other SharedPreferences does
     * not see its own entries here.
     */
    public List<Pair<String, String>> getSlotEntries(Context context, int slot)
    {
        final ArrayList<Pair<String, String>> result = new ArrayList<>(20);
        SharedPreferences prefs = context.getSharedPreferences("TorlaTraAnimatedWidgetPreferences", Context.MODE_PRIVATE);
        final Map<String, ?> all = prefs.getAll();
        final String contactId = "WidgetContact" + String.valueOf(slot) + "_";
        for (Map.Entry<String, ?> entry : all.entrySet())
        {
            final String key = entry.getKey();
            if (key.startsWith(contactId))
            {
                String value = null;
                final Object v = entry.getValue();
                if (v != null)
                {
                    value = v.toString();
                }
                result.add(new Pair<>(entry.getKey(), value));
            }
        }
        return result;
    }
}
