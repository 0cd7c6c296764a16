/*
 * Forwards a drag-and-drop move to the list adapter, which must also implement DropListener, then
 * notifies the owning screen. Both are held weakly, so a collected adapter skips the move but the
 * owner is still notified.
 */
package com.torlatra.awidget.settings;

import android.widget.ArrayAdapter;

import com.torlatra.awidget.external.DropListener;
import com.torlatra.awidget.contracts.SettingsPanel;

import java.lang.ref.WeakReference;

final class DropListenerAdapter implements DropListener
{

	private final WeakReference<ArrayAdapter<?>> adapterRef;
	private final WeakReference<SettingsScreen> settingsRef;

	DropListenerAdapter(SettingsScreen settingsScreen, ArrayAdapter<?> adapter)
	{
		adapterRef = new WeakReference<ArrayAdapter<?>>(adapter);
		settingsRef = new WeakReference<SettingsScreen>(settingsScreen);
	}

	@Override
	public void onDrop(int from, int to)
	{
		ArrayAdapter<?> adapter = adapterRef.get();
		if (adapter != null)
			((DropListener)adapter).onDrop(from, to);
		notifyOwner(settingsRef);
	}

    /**
     * Shows the screen's callbacks panel; does nothing when the screen has been collected or has
     * no panel.
     */
    public static void notifyOwner(WeakReference<SettingsScreen> ref)
    {
        SettingsScreen settings = ref.get();

        if (settings != null)
        {
            SettingsPanel panel = settings.getCallbacks();
            if (panel != null)
                panel.show();
        }
    }
}
