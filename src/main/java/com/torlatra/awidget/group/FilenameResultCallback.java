/*
 * Hands the name from the file name dialog to writeBackup, together with the widgets and folder
 * captured earlier; deepError true lets a first permission failure offer the retry prompt.
 */
package com.torlatra.awidget.group;

import java.util.List;

import com.torlatra.awidget.utils.ItemCallback;

class FilenameResultCallback implements ItemCallback<String> {
    //region Members

    final BackupWriteCallback parent;
    final List list;
    final String path;

    //endregion

    FilenameResultCallback(BackupWriteCallback parent, List list, String path) {
        this.parent = parent;
        this.list = list;
        this.path = path;
    }

    //region Implementation

    @Override
    public void onValue(String filename) {
        parent.writeBackup(filename, list, path, true);
    }

    //endregion
}
