/*
 * Handles a pick from the two-level group dialog by placing the slot on either a whole group item
 * or one of its actions through SwipeActions.placeSlotInGroups, then calls the dialog callback
 * with null.
 */
package com.torlatra.awidget.swipe;

import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.contracts.Consumer;
import com.torlatra.awidget.group.GroupWidgetItem;
import com.torlatra.awidget.settings.SettingsScreen;
import com.torlatra.awidget.settings.WidgetDemoPanel;
import com.torlatra.awidget.utils.ItemCallback;

import java.util.ArrayList;

final class ItemSlotCallback implements ItemCallback<SwipeItem> {
    final SettingsScreen settings;
    final SwipeType slot;
    final Consumer dialogCallback;

    ItemSlotCallback(SettingsScreen settings, SwipeType slot, Consumer dialogCallback) {
        this.settings = settings;
        this.slot = slot;
        this.dialogCallback = dialogCallback;
    }

    @Override
    public void onValue(SwipeItem option) {
        if (option != null) {
            GroupWidgetItem widget = (GroupWidgetItem)option.tag;
            // A null tag marks a top-level entry, so position indexes the presenter's settings
            // items, and -1 tells placeSlotInGroups to set the group item's own swipe instead of
            // an action's.
            if (widget == null) {
                WidgetDemoPanel presenter = this.settings.getPresenter();
                ArrayList<LauncherItem> items = presenter.getSettings().getItems();
                LauncherItem item = items.get(option.position);
                widget = (GroupWidgetItem)item.getData();
                SwipeActions.placeSlotInGroups(this.settings, this.slot, widget, -1);
            } else {
                // With a tag, position is the index of an action inside that group widget.
                SwipeActions.placeSlotInGroups(this.settings, this.slot, widget, option.position);
            }

            this.dialogCallback.accept(null);
        }
    }
}
