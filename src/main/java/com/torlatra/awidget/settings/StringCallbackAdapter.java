/*
 * Passes the image string chosen in the image dialog to the owning screen's panel as its subtitle,
 * and does nothing when the screen has no panel.
 */
package com.torlatra.awidget.settings;

import com.torlatra.awidget.contracts.SettingsPanel;

final class StringCallbackAdapter implements ImageSelectionListener
{
    final SettingsScreen owner;

    StringCallbackAdapter(SettingsScreen screen)
    {
        owner = screen;
    }

    @Override
    public void onImageSelected(String result)
    {
        SettingsPanel panel = owner.getCallbacks();
        if (panel != null)
            panel.setSubtitle(result);
    }
}
