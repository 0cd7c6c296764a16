/*
 * Yes-button handler of the 'no backup files' dialog in chooseBackup: starts a new backup with no
 * request code and the default result dialog.
 */
package com.torlatra.awidget.group;

import android.app.Activity;
import android.content.DialogInterface;

final class RetryBackupListener implements DialogInterface.OnClickListener {
    //region Members

    final Activity activity;

    //endregion

    RetryBackupListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BackupManager.backup(activity, (Integer) null);
    }
}
