package com.torlatra.awidget.settings;

import android.content.DialogInterface;

/**
 * Positive button of the remove confirmation: removes the one target item, or every item when
 * built without a target.
 */
final class RemoveAction implements DialogInterface.OnClickListener {
    final SettingsListController controller;
    final Object target;
    final boolean removeAll;

    RemoveAction(SettingsListController controller) {
        this.controller = controller;
        this.target = null;
        this.removeAll = true;
    }

    RemoveAction(SettingsListController controller, Object target) {
        this.controller = controller;
        this.target = target;
        this.removeAll = false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(DialogInterface dialog, int which) {
        if (removeAll) {
            controller.getItems().clear();
            controller.refresh();
        } else {
            controller.removeItem(target);
        }
    }
}
