/*
 * Receives the color chosen in the picker that FadeOutColorClickListener opens and stores it as a
 * decimal string under FadeOutColor. It then refreshes that preference's summary and reports the
 * prefixed key as changed to the kernel's settings override.
 */
package com.torlatra.awidget;

import com.torlatra.awidget.parts.ColorCallback;

class FadeOutColorCallback implements ColorCallback 
{
	final FadeOutColorClickListener owner;
	
	FadeOutColorCallback(FadeOutColorClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onColorSelected(Integer colorNumber)
	{
		// Save it as a SharedPreference
		PreferenceKeys.putStringPref(owner.kernel, "FadeOutColor", String.valueOf(colorNumber));
		
		// Update state
		owner.settings.updateSummaries(owner.settings.fadeOutColorPreference.getKey());

		// Invalidate key
		owner.kernel.getPrefsOverride().onSettingChanged(PreferenceKeys.prefixKey("FadeOutColor"));
}
}
