/*
 * Caches settings per SettingsKeys index in three sparse maps, one per value type, over shared
 * preferences. On a miss, getters read the prefixed key with that index's default and store the
 * result; the static readers absorb mistyped or bad values by falling back to defaults. Setters
 * write straight to preferences without touching the cache, so removeSetting or invalidateKey is
 * needed before a cached index shows the new value.
 */
package com.torlatra.awidget;

import android.content.SharedPreferences;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

public class SettingsCache 
{

	/**
	 * Ints are kept as strings and parsed after trimming, e.g. " 42 " gives 42; empty or
	 * non-numeric text keeps the default.
	 */
	public static int readIntValue(SharedPreferences pref, String key, int defaultValue)
	{
		int result = defaultValue;
		
		// A value stored as a real int raises ClassCastException and keeps the default; only other
		// exceptions retry through readIntSafe.
		try
		{
			String stringValue = pref.getString(PreferenceKeys.prefixKey(key), String.valueOf(defaultValue));
			
			if (stringValue != null && stringValue.length() != 0)
				result = Integer.parseInt(stringValue.trim());
		}
		catch (ClassCastException e)
		{
			// stored value is not a string
		}
		catch (NumberFormatException e)
		{
			// string is not a number
		}
		catch (Exception e)
		{
			// other exception
			result = readIntSafe(pref, key, defaultValue);
		}

		return result;
	}
	
	public static Boolean readBooleanValue(SharedPreferences pref, String key, boolean defaultValue)
	{
		return readBooleanWithDefault(pref, key, defaultValue, defaultValue);
	}
	
	/**
	 * valueToRead is what getBoolean returns for a missing key, while defaultValue, possibly null,
	 * is returned only if the read throws.
	 */
	public static Boolean readBooleanWithDefault(SharedPreferences pref, String key, boolean valueToRead, Boolean defaultValue)
	{
		Boolean result = defaultValue;
		
		try
		{
			result = pref.getBoolean(PreferenceKeys.prefixKey(key), valueToRead);
		}
		catch (Exception e)
		{
			// incorrect value
			Kernel.reportException(e, 10);
		}
		
		return result;
	}
	
	
	public static String readStringValue(SharedPreferences pref, String key, String defaultValue)
	{
		String result = defaultValue;
		
		try
		{
			result = pref.getString(PreferenceKeys.prefixKey(key), defaultValue);
		}
		catch (Exception e)
		{
			// incorrect value
			Kernel.reportException(e, 9);
		}

		return result;
	}

	/**
	 * Reads a value stored as a real int; a value of another type is reported with code 75 and
	 * gives the default.
	 */
	public static int readIntSafe(SharedPreferences pref, String key, int defaultValue)
	{
		int result = defaultValue;
		
		try
		{
			result = pref.getInt(PreferenceKeys.prefixKey(key), defaultValue);
		}
		catch (ClassCastException e)
		{
			// incorrect value
			Kernel.reportException(e, 75);
		}
		
		return result;
	}
	
	public static boolean readBooleanSafe(SharedPreferences pref, String key, boolean defaultValue)
	{
		boolean result = defaultValue;
		
		try
		{
			result = pref.getBoolean(PreferenceKeys.prefixKey(key), defaultValue);
		}
		catch (Exception e)
		{
			// incorrect value
			Kernel.reportException(e, 10);
		}
		
		return result;
	}
	
	private final SharedPreferences preferences;
	
	public SettingsCache(SharedPreferences preferences)
	{
		super();
		this.preferences = preferences;
	}

	private final SparseArray<String> stringCache = new SparseArray<String>(5);
	private final SparseIntArray intCache = new SparseIntArray(20);
	private final SparseBooleanArray booleanCache = new SparseBooleanArray(10);
	
	public final SharedPreferences getPreferences()
	{
		return preferences;
	}
	
	public void setStringSetting(int index, String value)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString(PreferenceKeys.prefixKey(SettingsKeys.keyName(index)), value);
		ed.commit();
	}
	
	public void setBooleanSetting(int index, boolean value)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putBoolean(PreferenceKeys.prefixKey(SettingsKeys.keyName(index)), value);
		ed.commit();
	}
	
	/**
	 * A cached value is returned even if preferences changed since, until removeSetting clears the
	 * index.
	 */
	public final boolean getBooleanSetting(int key) 
	{
		boolean result;
		
		try
		{
			int index = booleanCache.indexOfKey(key);
			if(index < 0)
			{
				Boolean prefValue = SettingsCache.readBooleanSafe(
						preferences, 
						SettingsKeys.keyName(key), 
						(Boolean)SettingsKeys.defaultValue(key));
				
				booleanCache.put(key, prefValue.booleanValue());
				result = prefValue;
			}
			else
			{
				result = booleanCache.valueAt(index);
			}
		}
		catch (Exception e)
		{
			Kernel.reportException(e, 68);
			result = (Boolean)SettingsKeys.defaultValue(key);
		}
		
		return result;
	}

	/**
	 * Starts from the index's default, so a later failure (reported with code 11) still returns
	 * it; if that default is null or not an Integer, the result stays 0.
	 */
	public int getIntSetting(int key) 
	{
		int result = 0;
		
		try
		{
			result = (Integer)SettingsKeys.defaultValue(key);
			
			int index = intCache.indexOfKey(key);
			
			if(index < 0)
			{
				int intPrefValue = readIntValue(
						preferences, 
						SettingsKeys.keyName(key), 
						result);
				
				intCache.put(key, intPrefValue);
				result = intPrefValue;
			}
			else
				result = intCache.valueAt(index);
		}
		catch (Exception e)
		{
			// unspecified error
			Kernel.reportException(e, 11);
		}
		
		return result;
	}
	
	/**
	 * A null read is cached too, so it is not read again until the index is removed.
	 */
	public final String getStringSetting(int key) 
	{
		String result;
		
		try
		{
			int index = stringCache.indexOfKey(key);
			
			if(index < 0)
			{
				String prefValue = readStringValue(
						preferences, 
						SettingsKeys.keyName(key), 
						(String)SettingsKeys.defaultValue(key));
				
				stringCache.put(key, prefValue);
				result = prefValue;
			}
			else
				result = stringCache.valueAt(index);
		}
		catch (Exception e)
		{
			Kernel.reportException(e, 67);
			result = (String)SettingsKeys.defaultValue(key);
		}
		
		return result;
	}
	
	/**
	 * Clears the index from all three caches because the index does not say which type was read;
	 * the next getter goes back to preferences.
	 */
	public final void removeSetting(int key) 
	{
		intCache.delete(key);
		booleanCache.delete(key);
		stringCache.delete(key);
	}
	
	/**
	 * Expects the unprefixed name, e.g. "FadeOutTransparency" clears index 1; an unknown or
	 * prefixed name matches nothing and changes nothing.
	 */
	public final void invalidateKey(String key)
	{
		int index = -1;

		for(int i = 0; i < SettingsKeys.settingKeys.length; i++)
		{
			if (SettingsKeys.settingKeys[i].equals(key))
			{
				index = i;
				break;
			}
		}
		
		if (index >= 0)
		{
			removeSetting(index);
		}
	}
}
