/*
 * Negative-button handler for the delete confirmation; it does nothing, so the dialog closes and
 * the file stays.
 */
package com.torlatra.awidget.settings;

import android.content.DialogInterface;

class FileDeleteCancelListener implements DialogInterface.OnClickListener {
    final FileDeleteLongClickListener parent;

    FileDeleteCancelListener(FileDeleteLongClickListener parentPointer) {
        parent = parentPointer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
