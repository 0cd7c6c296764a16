/*
 * Passes the path of a picked image to the owning ActivityButtonSettings through setSubtitle.
 */
package com.torlatra.awidget.shortcut;

import com.torlatra.awidget.settings.ImageSelectionListener;

class ActivityButtonSettingsListener implements ImageSelectionListener {
    final ActivityButtonSettings settings;

    ActivityButtonSettingsListener(ActivityButtonSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onImageSelected(String path) {
        settings.setSubtitle(path);
    }
}
