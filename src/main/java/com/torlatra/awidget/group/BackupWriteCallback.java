/*
 * Handles the widgets picked for backup: it asks for a file name, writes every chosen GroupKey to
 * '<folder>/<name>.brxml' and reports the full path. On a permission failure it can offer one
 * retry through dialog listeners. Those listeners call writeBackup again with deepError false, so
 * a second failure ends in an error dialog.
 */
package com.torlatra.awidget.group;

import android.app.Activity;
import android.os.Build;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.contracts.Consumer;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.utils.DialogUtils;
import com.torlatra.awidget.utils.ListCallback;
import com.squareup.phrase.Phrase;

import java.io.File;
import java.util.List;

class BackupWriteCallback implements ListCallback<GroupKey> {
    //region Members

    private final Activity activity;
    /**
     * Receives the written path, or null when nothing was selected or there is no backup folder.
     */
    private final Consumer<String> callback;

    //endregion

    public BackupWriteCallback(Activity activity, Consumer<String> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    //region Private

    final void writeBackup(String fileName, List<GroupKey> items, String backupPath, boolean deepError) {
        // Null means the name dialog was cancelled; nothing is written and callback is not called.
        if (fileName == null) {
            return;
        }

        // Folder '/s/backups' and name 'n (2).free' give '/s/backups/n (2).free.brxml'.
        String fileNameFull = backupPath + "/" + fileName + ".brxml";
        try {
            // An existing file of that name is loaded first, so its widget elements stay and new
            // data is added to them.
            BackupFileReader reader = new BackupFileReader(fileNameFull);

            for (GroupKey item : items) {
                reader.writeWidget(activity, item);
            }

            // Saves the document; every write before this was in memory only.
            reader.clear();

            callback.accept(fileNameFull);

            Analytics.trackBackup(items.size());
        } catch (Exception ex) {
            File backupDir = BackupManager.getBackupDir(Kernel.getInstance(activity));

            // The prompt appears only for an EACCES message on KitKat or later, only on a first
            // attempt and only when a default folder exists; any other failure shows the error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && deepError && backupDir != null && ex.getMessage() != null && ex.getMessage().contains("EACCES")) {
                String defaultPath = backupDir.getAbsolutePath();
                if (defaultPath != null) {
                    DialogUtils.createAlertDialogBuilder(activity)
                            .setMessage(Phrase.from(ResourceStrings.getString(activity, R.string.message_use_default_backup_directory))
                                    .put("current", backupPath).put("target", defaultPath).format().toString())
                            .setNegativeButton(activity.getString(android.R.string.no), new RetryWithDefaultListener(this, fileName, items, backupPath))
                            .setPositiveButton(activity.getString(android.R.string.yes), new CreateDirAndRetryListener(this, backupDir, fileName, items, defaultPath)).show();

                    return;
                }
            }

            Kernel.showErrorDialog(activity, ex);
        }
    }

    //endregion

    //region Implementation

    @Override
    public void onSelected(final List<GroupKey> contacts) {
        // A null list ends the flow without calling callback.
        if (contacts == null) {
            return;
        }

        try {
            if (!contacts.isEmpty()) {
                File backupFolder = BackupManager.getBackupDirOrNull(Kernel.getInstance(activity));

                if (backupFolder != null) {
                    String folderName = backupFolder.getAbsolutePath();
                    // The folder and selection wait in FilenameResultCallback until the user
                    // confirms a name.
                    BackupManager.showFilenameDialog(activity, folderName, BackupManager.buildBackupName(contacts), new FilenameResultCallback(this, contacts, folderName));
                    return;
                }
            }

            // nothing selected or no backup folder
            callback.accept(null);
        } catch (Exception ex) {
            Kernel.reportException(ex, 25);
            Kernel.showErrorDialog(activity, ex);
        }
    }

    //endregion
}
