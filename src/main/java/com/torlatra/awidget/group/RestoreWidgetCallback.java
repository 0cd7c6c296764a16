/*
 * Second step of a restore: forwards the widget picked from the backup file's list to the callback
 * held by the parent RestoreFileCallback, and reports any exception that callback throws instead
 * of letting it escape.
 */
package com.torlatra.awidget.group;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.utils.ItemCallback;

class RestoreWidgetCallback implements ItemCallback<GroupKey> {
    //region Members

    final RestoreFileCallback parent;

    //endregion

    RestoreWidgetCallback(RestoreFileCallback parent) {
        this.parent = parent;
    }

    //region Implementation

    @Override
    public void onValue(GroupKey result) {
        try {
            parent.callback.onValue(result);
        } catch (Exception ex) {
            Kernel.reportException(ex, 26);
        }
    }

    //endregion
}
