/*
 * Subclass of the preferences store that stages every write and removal on one shared editor
 * instead of committing per call, so a run of changes lands in storage with a single commit.
 */
package com.torlatra.awidget;

import android.content.Context;
import android.content.SharedPreferences;

public class BatchedPreferencesStore extends PreferencesStore
{
    private final SharedPreferences.Editor editor;

    public BatchedPreferencesStore(Context context, SharedPreferences prefs)
    {
        super(context, prefs);
        // One editor is opened here and reused by every override below; nothing staged on it
        // reaches storage until commit is called.
        editor = prefs.edit();
    }

    @Override
    public void putEntry(Context context, int slot, String key, Integer contactId)
    {
        SharedPreferences.Editor prefs = editor;
        PreferenceWriter.putSlotValue(prefs, slot, key);
        if (contactId != null)
        {
            PreferenceWriter.putEntryValue(prefs, slot, "ContactId", String.valueOf(contactId));
        }
    }

    @Override
    public void putStringEntry(Context context, int slot, String key, String value)
    {
        SharedPreferences.Editor prefs = editor;
        PreferenceWriter.putEntryValue(prefs, slot, key, value);
    }

    @Override
    public void removeEntry(Context context, int slot, String key)
    {
        SharedPreferences.Editor prefs = editor;
        PreferenceWriter.removeSlotEntries(prefs, slot, key);
    }
    
    /**
     * Saves every change staged since construction or since the previous commit.
     */
    public void commit()
    {
        editor.commit();
    }
}
