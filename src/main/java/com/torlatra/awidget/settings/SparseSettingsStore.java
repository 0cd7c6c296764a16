/*
 * In-memory settings source with three sparse maps, one per value type, so one id can hold an int,
 * a string and a boolean at once. Values go in through the put methods and come out by id;
 * getGroup returns null.
 */
package com.torlatra.awidget.settings;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.torlatra.awidget.group.GroupStore;

public class SparseSettingsStore implements SettingsSource
{
	private final SparseBooleanArray booleans;
	private final SparseIntArray ints;
	private final SparseArray<String> strings;

	public SparseSettingsStore()
	{
		booleans = new SparseBooleanArray();
		ints = new SparseIntArray();
		strings = new SparseArray<String>();
	}

	@Override
	public boolean getBooleanSetting(int id)
	{
		// The id must have been put first: indexOfKey gives a negative index for a missing id, and
		// no default value is returned.
		int pos = booleans.indexOfKey(id);
		return booleans.valueAt(pos);
	}

	@Override
	public GroupStore getGroup()
	{
		return null;
	}

	@Override
	public int getIntSetting(int id)
	{
		int pos = ints.indexOfKey(id);
		return ints.valueAt(pos);
	}

	public void putIntValue(int id, int value)
	{
		ints.put(id, value);
	}

	@Override
	public String getStringSetting(int id, boolean shouldIgnoreFormat)
	{
        int pos = strings.indexOfKey(id);
        return strings.valueAt(pos);
	}

	public void putString(int id, String value)
	{
		strings.put(id, value);
	}

	public void putBoolean(int id, boolean value)
	{
		booleans.put(id, value);
	}
}
