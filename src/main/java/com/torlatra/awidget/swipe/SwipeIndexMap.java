package com.torlatra.awidget.swipe;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.contracts.SettingsPanel;
import com.torlatra.awidget.group.ActivityGroupSettings;
import com.torlatra.awidget.settings.WidgetDemoPanel;

import java.util.ArrayList;

/**
 * Maps each swipe type to the index of the settings item that uses it.
 * When {@code isGroupMode} is true, it also keeps the binding of each swipe type
 * used by a group item's actions.
 */
final class SwipeIndexMap {
    /**
     * Maps a SwipeType ordinal to the index of the item using it. Later puts overwrite earlier
     * ones, so each ordinal keeps its last user.
     */
    public final SparseIntArray indexByAction;
    public final boolean isGroupMode;
    /** Per-action swipe binding, indexed by SwipeType ordinal. Null when not in group mode. */
    public final SparseArray<SwipeBinding> groupActions;

    final SwipeEditorLayout layout;

    public SwipeIndexMap(SwipeEditorLayout layout, WidgetDemoPanel panel, SettingsPanel settingsContext) {
        this.layout = layout;
        indexByAction = new SparseIntArray();
        // Group mode depends only on the runtime type of the settings context.
        isGroupMode = settingsContext instanceof ActivityGroupSettings;
        groupActions = isGroupMode ? new SparseArray<SwipeBinding>() : null;

        ArrayList<LauncherItem> items = panel.getSettings().getItems();
        int total = items.size();

        for (int idx = 0; idx < total; idx++) {
            LauncherItem item = items.get(idx);

            if (isGroupMode) {
                SwipeActionList actionList = SwipeUtils.getActionList(item);
                if (actionList != null) {
                    ArrayList<SwipeBinding> actions = actionList.getActions();
                    int count = actions.size();
                    for (int k = 0; k < count; k++) {
                        SwipeBinding binding = actions.get(k);
                        indexByAction.put(binding.type.ordinal(), idx);
                        // Holds only bindings that come from actions, so an item's own swipe has
                        // no entry here.
                        groupActions.put(binding.type.ordinal(), binding);
                    }
                }
            }

            // Checked after the item's actions. An ordinal used both here and by one of the item's
            // actions keeps this item's index either way.
            SwipeType primarySwipe = SwipeUtils.getSwipeType(item);
            if (primarySwipe != null) {
                indexByAction.put(primarySwipe.ordinal(), idx);
            }
        }
    }
}
