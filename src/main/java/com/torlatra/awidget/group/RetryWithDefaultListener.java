/*
 * No-button handler of the permission prompt: writes the same widgets again to the same folder
 * that failed, with deepError false so another failure shows an error dialog rather than the
 * prompt.
 */
package com.torlatra.awidget.group;

import android.content.DialogInterface;

import java.util.List;

class RetryWithDefaultListener implements DialogInterface.OnClickListener {
    //region Members

    final BackupWriteCallback parent;
    final String name;
    final List list;
    final String path;

    //endregion

    RetryWithDefaultListener(BackupWriteCallback parent, String name, List list, String path) {
        this.parent = parent;
        this.name = name;
        this.list = list;
        this.path = path;
    }

    //region Implementation

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.writeBackup(name, list, path, false);
    }

    //endregion
}
