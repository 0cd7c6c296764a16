/*
 * Yes-button handler of the permission prompt. It creates the default backup folder when missing,
 * then writes the same widgets again to that folder. deepError is false, so a second failure shows
 * an error dialog instead of another prompt.
 */
package com.torlatra.awidget.group;

import android.content.DialogInterface;

import java.io.File;
import java.util.List;

class CreateDirAndRetryListener implements DialogInterface.OnClickListener {
    //region Members

    final BackupWriteCallback parent;
    final File file;
    final String name;
    final List list;
    final String path;

    //endregion

    CreateDirAndRetryListener(BackupWriteCallback parent, File file, String name, List list, String path) {
        this.parent = parent;
        this.file = file;
        this.name = name;
        this.list = list;
        this.path = path;
    }

    //region Implementation

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!file.exists()) {
            file.mkdirs();
        }
        parent.writeBackup(name, list, path, false);
    }

    //endregion
}
