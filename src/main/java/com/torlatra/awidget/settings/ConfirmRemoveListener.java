/*
 * Handles a tap on a row's remove control by asking for confirmation in an alert dialog.
 * Confirming hands the tapped view's tag to a RemoveAction bound to the row handler's controller;
 * declining or cancelling does nothing.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;
import android.view.View;

import com.torlatra.awidget.R;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.utils.DialogUtils;

class ConfirmRemoveListener implements View.OnClickListener {
    final ItemRowHandler outer;

    ConfirmRemoveListener(ItemRowHandler outer) { this.outer = outer; }

    @Override
    public void onClick(View v) {
        // A view without a tag carries no item, so the tap is ignored. With no attached activity,
        // no dialog is shown.
        if (v == null) return;
        Object tag = v.getTag();
        if (tag == null) return;
        Activity activity = outer.controller.host.getActivity();
        if (activity != null) {
            DialogUtils.createAlertDialogBuilder(activity)
                .setMessage(ResourceStrings.getString(activity, R.string.bs_confirm_removing_shortcut))
                .setPositiveButton(ResourceStrings.getString(activity, android.R.string.yes), new RemoveAction(outer.controller, tag))
                .setNegativeButton(ResourceStrings.getString(activity, android.R.string.no), null)
                .setCancelable(true).show();
        }
    }
}
