/*
 * Runs when the file name dialog is cancelled, for example by the back key. It dismisses the
 * dialog and passes null, which writeBackup treats as no name and stops.
 */
package com.torlatra.awidget.group;

import android.content.DialogInterface;

import com.torlatra.awidget.utils.ItemCallback;

final class FilenameCancelListener implements DialogInterface.OnCancelListener {
    //region Members

    final ItemCallback callback;

    //endregion

    FilenameCancelListener(ItemCallback callback) {
        this.callback = callback;
    }

    //region Implementation


    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        callback.onValue(null);
    }

    //endregion
}
