/*
 * OK-button handler for the backup result dialog: it cancels the dialog it receives and does
 * nothing when that dialog is null.
 */
package com.torlatra.awidget.group;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    //region Members

    final BackupCreatedCallback owner;

    //endregion

    DismissClickListener(BackupCreatedCallback backupCreatedCallback) {
        this.owner = backupCreatedCallback;
    }

    //region Implementation

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    //endregion
}
