/*
 * First step of a restore after a file is picked. It reads the widgets stored in that file and, if
 * there are any, shows a second list. RestoreWidgetCallback passes the widget picked there to
 * callback. A cancelled file pick, or a file with no readable widgets, passes null to callback.
 */
package com.torlatra.awidget.group;

import android.app.Activity;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.utils.BackupFileItem;
import com.torlatra.awidget.utils.DialogOptions;
import com.torlatra.awidget.utils.ItemCallback;
import com.torlatra.awidget.utils.SingleChoiceDialog;

import java.util.List;

class RestoreFileCallback implements ItemCallback<BackupFileItem> {
    //region Members

    public final Activity activity;
    public final ItemCallback<GroupKey> callback;

    //endregion

    public RestoreFileCallback(Activity activity, ItemCallback<GroupKey> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    //region Implementation

    @Override
    public void onValue(final BackupFileItem item) {
        try {
            if (item == null) {
                // cancel
                callback.onValue(null);
            } else {
                // The item's tag holds the backup file path set in chooseBackup.
                BackupFileReader reader = new BackupFileReader((String) item.tag);

                final List<GroupKey> widgets = reader.readWidgets(activity);

                if (widgets.isEmpty()) {
                    callback.onValue(null);
                } else {
                    SingleChoiceDialog.show(activity, new DialogOptions(ResourceStrings.getString(activity, R.string.br_select_widget_to_restore), false, true), widgets, new RestoreWidgetCallback(this));
                }
            }
        } catch (Exception ex) {
            // On failure the error is only reported; callback is not called, so the caller gets no
            // null result.
            Kernel.reportException(ex, 27);
        }
    }

    //endregion
}
