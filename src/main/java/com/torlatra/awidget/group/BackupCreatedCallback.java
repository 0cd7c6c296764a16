/*
 * Reports the outcome of a backup to the user. It takes the written file path, or null when no
 * backup was made, builds the matching message and shows it in a cancelable alert whose OK button
 * closes it.
 */
package com.torlatra.awidget.group;

import android.app.Activity;

import com.torlatra.awidget.R;
import com.torlatra.awidget.contracts.Consumer;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.utils.DialogUtils;
import com.squareup.phrase.Phrase;

final class BackupCreatedCallback implements Consumer<String> {
    //region Members

    final Activity activity;

    //endregion

    BackupCreatedCallback(Activity activity) {
        this.activity = activity;
    }

    //region Implementation

    @Override
    public void accept(String filePath) {
        String message;
        // A null path, as sent when nothing was selected or no backup folder exists, gets the
        // fixed text instead of the Phrase template with its {file} placeholder.
        if (filePath == null) {
            message = activity.getString(R.string.message_backup_is_not_created);
        } else {
            message = Phrase.from(ResourceStrings.getString(activity, R.string.message_backup_is_created))
                    .put("file", filePath).format().toString();
        }

        DialogUtils.createAlertDialogBuilder(activity)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(activity.getString(android.R.string.ok), new DismissClickListener(this)).show();
    }

    //endregion
}
