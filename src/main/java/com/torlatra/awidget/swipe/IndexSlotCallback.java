/*
 * Receives the item picked in the flat swipe dialog, binds the slot to that item's position
 * through SwipeActions.assignSlotToItem, then calls the dialog callback with null.
 */
package com.torlatra.awidget.swipe;

import com.torlatra.awidget.contracts.Consumer;
import com.torlatra.awidget.settings.SettingsScreen;
import com.torlatra.awidget.utils.ItemCallback;

final class IndexSlotCallback implements ItemCallback<SwipeItem> {
    final SettingsScreen settings;
    final SwipeType slot;
    final Consumer dialogCallback;

    IndexSlotCallback(SettingsScreen settings, SwipeType slot, Consumer dialogCallback) {
        this.settings = settings;
        this.slot = slot;
        this.dialogCallback = dialogCallback;
    }

    @Override
    public void onValue(SwipeItem option) {
        // A null option means nothing was picked, so no swipe changes and the callback does not
        // run.
        if (option != null) {
            SwipeActions.assignSlotToItem(this.settings, this.slot, option.position);
            this.dialogCallback.accept(null);
        }
    }
}
