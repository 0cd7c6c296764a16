/*
 * Reads, writes and removes string values in the default shared preferences, each under the key
 * with "APP_" prepended. Also converts between plain and prefixed keys.
 */
package com.torlatra.awidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceKeys 
{
    private static final String KEY_PREFIX = "APP_";
    
	public static String getStringPref(Context context, String key)
	{
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String value = prefs.getString(prefixKey(key), null);

        return value;	
	}

	public static String prefixKey(String key)
	{
		return KEY_PREFIX + key;
	}
	
	public static void putStringPref(Context context, String key, String value)
	{
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(prefixKey(key), value);
        
        // commit writes synchronously, so the value is stored before this returns.
        editor.commit();
	}
	
    /**
     * Drops the first four characters without checking them, e.g. "APP_FadeOutColor" gives
     * "FadeOutColor"; a key shorter than the prefix throws.
     */
    public static String stripPrefix(String prefixedKey)
    {
    	int prefixLength = PreferenceKeys.KEY_PREFIX.length();
		int keyLength = prefixedKey.length();
		
		return prefixedKey.substring(prefixLength, keyLength);
    }

    public static void removePref(Context context, String key) 
	{
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove(prefixKey(key));
        
        editor.commit();
	}   
}
