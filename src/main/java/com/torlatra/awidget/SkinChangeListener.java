/*
 * Reacts to shared preference changes by passing every changed key to the kernel's language
 * override. A change to either skin key also clears that kind of cached image and redraws all
 * widgets.
 */
package com.torlatra.awidget;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlatra.awidget.utils.WidgetNavigator;

class SkinChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener 
{
	final Context main;
	
	SkinChangeListener(Context main)
	{
		this.main = main;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		Kernel kernel = Kernel.getInstance(main);

		kernel.setLanguageOverride(key);
		
		// Compared against the prefixed key, since stored keys carry the APP_ prefix.
		if (key.equals(PreferenceKeys.prefixKey("AppearenceSubstratesSkinName")))
		{
			kernel.getIconCache().clearKind(ImageKind.SUBSTRATES);
			WidgetNavigator.updateAllWidgets(main);
		}
		else if (key.equals(PreferenceKeys.prefixKey("AppearenceIconssetSkinName")))
		{
			kernel.getIconCache().clearKind(ImageKind.ICONSSET);
			WidgetNavigator.updateAllWidgets(main);
		}
	}
}
