/*
 * Opens the folder picker when the preference is tapped, passing the current backup path as
 * FolderPath. It is started for a result with request code 14, so the chosen folder returns to the
 * settings activity under that code.
 */
package com.torlatra.awidget;

import android.content.Intent;
import android.preference.Preference;

import com.torlatra.awidget.group.BackupManager;
import com.torlatra.awidget.utils.ActivitySelectFolder;

class ApplicationSettingsFolderListener implements Preference.OnPreferenceClickListener {
    final ActivityApplicationSettings  settings;

    ApplicationSettingsFolderListener(ActivityApplicationSettings  item) {
        settings = item;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        Intent intent = new Intent(settings, ActivitySelectFolder.class);
        intent.putExtra("FolderPath", BackupManager.getBackupPath(settings));
        settings.startActivityForResult(intent, 14);
        return true;
    }

}
