/*
 * Slot-scoped typed wrapper over PreferencesStore: setters turn values into strings stored under
 * this slot's keys, and getters parse them back, with missing values giving 0 or null. The store
 * can be swapped for a batched one between beginBatch and commitBatch so a run of writes commits
 * once. Calls must pair up, because commitBatch casts the current store to the batched type.
 */
package com.torlatra.awidget;

import android.content.Context;
import android.content.SharedPreferences;

public class WidgetPreferences {
    /**
     * Not final because batching replaces it, and always bound to the same underlying prefs.
     */
    private PreferencesStore store;
    private final Kernel kernel;
    private final int slot;

    /**
     * Used with XML-backed preferences for shortcuts nested in a group, instead of the default
     * file.
     */
    public WidgetPreferences(Kernel kernel, int slot, SharedPreferences sharedPrefs)
    {
        this.slot = slot;
        store = new PreferencesStore(kernel, sharedPrefs);
        this.kernel = kernel;
    }

    public WidgetPreferences(Kernel kernel, int slot)
    {
        this.slot = slot;
        store = new PreferencesStore(kernel);
        this.kernel = kernel;
    }

    public void setLongValue(Context context, String key, long value)
    {
        store.putStringEntry(context, slot, key, String.valueOf(value));
    }

    /**
     * Reads the given slot's value, which need not be this object's slot.
     */
    public String getWidgetValue(Context context, int contactSlot)
    {
        return store.getSlotValue(context, contactSlot);
    }

    public void setIntValue(Context context, String key, int value)
    {
        store.putStringEntry(context, slot, key, String.valueOf(value));
    }

    /**
     * Missing gives 0; a non-numeric value throws NumberFormatException to the caller.
     */
    public int getIntValue(Context context, String key)
    {
        String value = store.getEntryValue(context, slot, key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /**
     * Null is written as a null string rather than through removeValue, so only the plain key is
     * touched.
     */
    public void setOptionalInt(Context context, String key, Integer value)
    {
        if (value == null)
        {
            store.putStringEntry(context, slot, key, null);
        }
        else
        {
            setIntValue(context, key, value);
        }
    }

    /**
     * Reads still go to the underlying prefs, so values staged during a batch are not visible
     * until commitBatch.
     */
    public final void beginBatch()
    {
        store = new BatchedPreferencesStore(kernel, store.prefs);
    }

    public void setStringValue(Context context, String key, String value)
    {
        store.putStringEntry(context, slot, key, value);
    }

    public Boolean getBooleanValue(Context context, String key)
    {
        String value = store.getEntryValue(context, slot, key);
        // Only "true" in any letter case reads as true, so a flag stored as "1" reads as false
        // here.
        return value == null ? null : Boolean.valueOf(value);
    }

    /**
     * The contact info becomes the slot value of the given contact slot, and a non-null id is
     * stored under "ContactId".
     */
    public void setContactValue(Context context, int contactSlot, String contactInfo, Integer value)
    {
        store.putEntry(context, contactSlot, contactInfo, value);
    }

    /**
     * A non-numeric id is logged and treated as absent.
     */
    public Integer getContactId(Context context, int contactSlot)
    {
        String value;
        Integer result = null;
        try
        {
            value = store.getEntryValue(context, contactSlot, "ContactId");
            if (value != null)
            {
                result = Integer.valueOf(value);
            }
        }
        catch (Exception e)
        {
            Kernel.logException(e);
        }
        return result;
    }

    /**
     * Saves the staged writes, then restores an immediately committing store over the same prefs.
     */
    public final void commitBatch()
    {
        BatchedPreferencesStore bpStore = (BatchedPreferencesStore) store;
        if (null != bpStore)
        {
            bpStore.commit();
            store = new PreferencesStore(kernel, bpStore.prefs);
        }
    }

    public Integer getOptionalInt(Context context, String key)
    {
        String value = store.getEntryValue(context, slot, key);
        // An empty string counts as unset, like a missing key; other non-numeric text throws.
        return value == null || value.equals("") ? null : Integer.valueOf(value);
    }

    public String getSubKeyValue(Context context, String key, int subIndex, String subKey)
    {
        return store.getSubEntryValue(context, slot, key, subIndex, subKey);
    }

    public long getLongValue(Context context, String key)
    {
        String value = store.getEntryValue(context, slot, key);
        // Missing gives 0; unparsable text throws NumberFormatException, which getTimeStamp
        // catches.
        return value == null ? 0 : Long.parseLong(value);
    }

    public void removeValue(Context context, String key)
    {
        store.removeEntry(context, slot, key);
    }

    public final int getSlot()
    {
        return slot;
    }

    public String getStringValue(Context context, String key)
    {
        return store.getEntryValue(context, slot, key);
    }
}
