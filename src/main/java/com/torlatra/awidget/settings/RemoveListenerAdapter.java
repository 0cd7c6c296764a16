/*
 * Holds the list adapter and settings screen through weak references for remove events from the
 * drag list, so it keeps neither alive; it declares no methods.
 */
package com.torlatra.awidget.settings;

import android.widget.ArrayAdapter;

import com.torlatra.awidget.external.RemoveListener;

import java.lang.ref.WeakReference;

final class RemoveListenerAdapter implements RemoveListener
{

	private final WeakReference<ArrayAdapter<?>> adapterRef;
	private final WeakReference<SettingsScreen> settingsRef;

	RemoveListenerAdapter(ArrayAdapter<?> adapter, SettingsScreen settings)
	{
		adapterRef = new WeakReference<ArrayAdapter<?>>(adapter);
		settingsRef = new WeakReference<SettingsScreen>(settings);
	}
}
