/*
 * Binds swipe types to launcher items and to the call and SMS actions of group items, either
 * automatically or through dialogs. buildSlotIndex gathers the ordinals already in use, both from
 * items' own swipes and from action bindings, and the automatic methods consult it directly or
 * through SwipeSlotAllocator or SwipeAssigner. The dialog methods build option lists and pass the
 * user's pick to IndexSlotCallback or ItemSlotCallback, which call back into assignSlotToItem or
 * placeSlotInGroups. Those two first clear the chosen slot from the items they scan, then bind it
 * to the selection.
 */
package com.torlatra.awidget.swipe;

import android.app.Activity;
import android.content.Context;
import android.util.SparseIntArray;

import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.R;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.contracts.Consumer;
import com.torlatra.awidget.contracts.IconInfo;
import com.torlatra.awidget.contracts.PageItem;
import com.torlatra.awidget.group.ActivityGroupSettings;
import com.torlatra.awidget.group.ActionGroupAdapter;
import com.torlatra.awidget.group.GroupWidgetItem;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.shortcut.ActivityButtonSettings;
import com.torlatra.awidget.shortcut.ButtonItem;
import com.torlatra.awidget.shortcut.ContactShortcut;
import com.torlatra.awidget.settings.SettingsScreen;
import com.torlatra.awidget.settings.WidgetDemoPanel;
import com.torlatra.awidget.utils.DialogOptions;
import com.torlatra.awidget.utils.ItemCallback;
import com.torlatra.awidget.utils.TwoLevelSelectorDialog;
import com.torlatra.awidget.utils.SingleChoiceDialog;

import java.util.ArrayList;

/**
 * Swipe-assignment logic used by {@link ActivityButtonSettings} and
 * {@link ActivityGroupSettings}.
 */
public final class SwipeActions {
    /**
     * Returns the first ordinal above current that has no key in occupied, or -1 when the ordinals
     * run out; a current of -1 makes ordinal 0 the first candidate. Example: current -1 with
     * occupied keys {0, 1} checks 0, then 1, and returns 2.
     */
    private static int findNextFreeSlot(int current, SparseIntArray occupied) {
        int slot = current;

        do {
            ++slot;
            if (slot >= SwipeType.values().length) {
                return -1;
            }
        } while(occupied.get(slot, -1) != -1);

        return slot;
    }

    /**
     * Assigns free swipe types to the items that have none yet.
     */
    public static void assignFreeSlots(SettingsScreen screen, WidgetDemoPanel presenter, Activity activity) {
        ArrayList items = presenter.getSettings().getItems();
        SparseIntArray occupied = buildSlotIndex(items);
        int count = items.size();
        // slotIdx carries over between items because occupied is never updated here; each search
        // starts above the last slot handed out, so one type is not given to two items.
        int slotIdx = -1;

        for(int i = 0; i < count; ++i) {
            LauncherItem item = (LauncherItem)items.get(i);
            PageItem props = item.getExtras();
            if (props != null && props.getSwipeItem() == null) {
                slotIdx = findNextFreeSlot(slotIdx, occupied);
                // When no ordinal is left, the item keeps no swipe.
                if (slotIdx != -1) {
                    props.setSwipeItem(com.torlatra.awidget.swipe.SwipeType.values()[slotIdx]);
                }
            }
        }
    }

    /**
     * Shows a single-choice dialog for picking the item to bind the swipe to.
     */
    public static void showAssignDialog(final SettingsScreen screen, final WidgetDemoPanel presenter, final Activity activity, final Consumer<Void> dialogCallback, final SwipeType slot) {
        // The title comes from a string resource; SwipeItemFactory builds the options for this
        // slot, and IndexSlotCallback applies the pick.
        DialogOptions decorOptions = new DialogOptions(ResourceStrings.getString((Context) screen.kernel, R.string.mi_at_title), true, false, true);
        ArrayList<SwipeItem> items = SwipeItemFactory.buildItems(activity, presenter, slot);
        ItemCallback<SwipeItem> callback = new IndexSlotCallback(screen, slot, dialogCallback);
        SingleChoiceDialog.show(activity, decorOptions, items, callback);
    }

    /**
     * Assigns swipe types to the actions of group items.
     * <p>
     * For each item whose data is a {@link GroupWidgetItem}, assigns free swipe types
     * to its call and SMS actions that have none yet.
     */
    public static void assignGroupSlots(SettingsScreen screen, WidgetDemoPanel presenter, ActivityGroupSettings activity) {
        ArrayList items = presenter.getSettings().getItems();
        SparseIntArray slotIndex = buildSlotIndex(items);
        SwipeSlotAllocator allocator = new SwipeSlotAllocator(slotIndex);
        int itemCount = items.size();

        // Here slotIdx counts items rather than swipe types; it is passed to claimSwipe along with
        // whether the action is a call.
        for(int slotIdx = 0; slotIdx < itemCount; ++slotIdx) {
            LauncherItem item = (LauncherItem)items.get(slotIdx);
            IconInfo data = item.getData();
            if (data != null && data instanceof GroupWidgetItem) {
                GroupWidgetItem widget = (GroupWidgetItem)data;
                ActionGroupAdapter widgets = activity.getWidgetStore();
                ContactShortcut settings = widgets.getSettings(widget);
                ArrayList<ButtonItem> actions = settings.getActions();
                int actionCount = actions.size();

                for(int actionIdx = 0; actionIdx < actionCount; ++actionIdx) {
                    ButtonItem action = actions.get(actionIdx);
                    if (action.getSecondarySwipe() == null) {
                        boolean isCall = action.actionType == ActionType.ACTION_PHONE_CALL;
                        // Only phone-call and SMS actions get a swipe; actions of any other type
                        // are left as they are.
                        boolean isSms = !isCall && action.actionType == ActionType.ACTION_SMS;
                        if (isCall || isSms) {
                            SwipeType free = allocator.claimSwipe(slotIdx, isCall);
                            if (free != null) {
                                widgets.setSwipe(widget, actionIdx, free);
                            }
                        }
                    }
                }

                // Runs for every group item, whether or not any of its actions got a new swipe.
                SwipeActionList.attachActions(settings, widget);
            }
        }
    }

    /**
     * Shows a nested-choice dialog for picking the group item, or one of its
     * actions, to bind the swipe to.
     */
    public static void showGroupAssignDialog(final SettingsScreen screen, final WidgetDemoPanel presenter, final ActivityGroupSettings activity, final Consumer<Void> dialogCallback, final SwipeType slot) {
        DialogOptions dialogOptions = new DialogOptions(ResourceStrings.getString((Context) screen.kernel, R.string.mi_at_title), true, false, true);
        DialogOptions nestedOptions = new DialogOptions(null, false, false, true);
        SwipeEntryList entryList = new SwipeEntryList(activity, presenter, slot);
        ItemCallback<SwipeItem> callback = new ItemSlotCallback(screen, slot, dialogCallback);
        TwoLevelSelectorDialog.showTwoLevelSelector(activity, dialogOptions, nestedOptions, entryList.getItems(), entryList, callback);
    }

    /**
     * Gives default swipes to the presenter's settings items through assignDefaultSlots.
     */
    public static void applyDefaults(SettingsScreen screen, WidgetDemoPanel presenter, ActivityButtonSettings activity) {
        ArrayList<LauncherItem> items = presenter.getSettings().getItems();
        assignDefaultSlots(items);
    }

    /**
     * A null slot clears every swipe on the group items and their actions; otherwise only uses of
     * that slot are cleared. The target widget then gets the slot, either as its own swipe
     * (actionIndex -1) or on the given action. The activity must be an ActivityGroupSettings, or
     * the cast throws.
     */
    public static void placeSlotInGroups(SettingsScreen screen, SwipeType slot, GroupWidgetItem widget, int actionIndex) {
        WidgetDemoPanel presenter = screen.getPresenter();
        Activity activity = screen.getActivity();
        if (presenter != null && activity != null) {
            ActionGroupAdapter widgets = ((ActivityGroupSettings)activity).getWidgetStore();
            ArrayList<LauncherItem> items = widgets.getInfo().getItems();
            int itemCount = items.size();

            int itemIdx;
            GroupWidgetItem item;
            for(itemIdx = 0; itemIdx < itemCount; ++itemIdx) {
                LauncherItem itemWrapper = items.get(itemIdx);
                IconInfo data = itemWrapper.getData();
                if (data != null && data instanceof GroupWidgetItem) {
                    item = (GroupWidgetItem)data;
                    boolean updated = false;
                    ContactShortcut settings = widgets.getSettings(item);
                    ArrayList<ButtonItem> actions = settings.getActions();
                    int actionCount = actions.size();
                    // Actions are cleared on every item, whatever its action count.
                    if (actionCount > 0) {
                        for(int loop = 0; loop < actionCount; ++loop) {
                            SwipeType itemSwipe = actions.get(loop).getSecondarySwipe();
                            if (slot == null || itemSwipe == slot) {
                                widgets.setSwipe(item, loop, null);
                                updated = true;
                            }
                        }
                    }

                    // Actions are re-attached only when at least one of them lost its swipe.
                    if (updated) {
                        SwipeActionList.attachActions(settings, item);
                    }

                    if (slot == null || item.getSwipeItem() == slot) {
                        item.setSwipeItem((SwipeType) null);
                    }
                }
            }

            // A null widget leaves only the clearing.
            if (widget != null) {
                if (actionIndex == -1) {
                    widget.setSwipeItem(slot);
                } else {
                    ContactShortcut settings = widgets.getSettings(widget);
                    widgets.setSwipe(widget, actionIndex, slot);
                    SwipeActionList.attachActions(settings, widget);
                }
            }

            // The widget store's info is refreshed once, after all changes.
            widgets.getInfo().refresh();
        }
    }

    /**
     * A null slot clears the swipe of every item; otherwise only items that hold that slot are
     * cleared. If index is given, items.get(index) then receives the slot, so an index outside the
     * list throws. A null index does the clearing only.
     */
    public static void assignSlotToItem(SettingsScreen screen, com.torlatra.awidget.swipe.SwipeType slot, Integer index) {
        WidgetDemoPanel presenter = screen.getPresenter();
        if (presenter != null) {
            ArrayList<LauncherItem> items = presenter.getSettings().getItems();
            int itemCount = items.size();

            int itemIdx;
            for(itemIdx = 0; itemIdx < itemCount; ++itemIdx) {
                LauncherItem item = items.get(itemIdx);
                PageItem itemWrapper = item.getExtras();
                if (itemWrapper != null) {
                    SwipeType oldSlot = itemWrapper.getSwipeItem();
                    if (oldSlot != null && (slot == null || oldSlot == slot)) {
                        itemWrapper.setSwipeItem((com.torlatra.awidget.swipe.SwipeType)null);
                    }
                }
            }

            if (index != null) {
                LauncherItem itemSelected = items.get((int)index);
                PageItem itemWrapper = itemSelected.getExtras();
                if (itemWrapper != null) {
                    itemWrapper.setSwipeItem(slot);
                }
            }
        }
    }

    /**
     * Two passes share one assigner, so phone calls, SMS and email in the first pass get first
     * pick before Viber and SkypeOut calls in the second.
     */
    public static void assignDefaultSlots(ArrayList<LauncherItem> items) {
        SparseIntArray slotIndex = buildSlotIndex(items);
        SwipeAssigner assign = new SwipeAssigner(slotIndex);
        applySlotAssignments(items, assign, false);
        applySlotAssignments(items, assign, true);
    }

    private static void applySlotAssignments(ArrayList<LauncherItem> items, SwipeAssigner assigner, boolean callBatch) {
        int itemCount = items.size();

        int itemIdx;
        for(itemIdx = 0; itemIdx < itemCount; ++itemIdx) {
            LauncherItem item = items.get(itemIdx);
            if (item != null && com.torlatra.awidget.swipe.SwipeUtils.getSwipeType(item) == null) {
                PageItem props = item.getExtras();
                if (props != null) {
                    // In the first pass isCall means a plain phone call and SMS is also handled;
                    // in the second pass isCall means a Viber or SkypeOut call, and SMS is
                    // skipped. For example, an SMS item goes to nextSwipeForKey with isCall false
                    // in the first pass only.
                    boolean isCall = callBatch && (item.action == ActionType.ACTION_CALL_VIBER || item.action == ActionType.ACTION_CALL_SKYPE_OUT) || !callBatch && item.action == ActionType.ACTION_PHONE_CALL;
                    if (isCall || !callBatch && item.action == ActionType.ACTION_SMS) {
                        SwipeType slot = assigner.nextSwipeForKey(item, isCall);
                        if (slot != null) {
                            props.setSwipeItem(slot);
                        }
                    } else if (item.action == ActionType.ACTION_EMAIL) {
                        SwipeType slot = assigner.nextFreeSwipe(item);
                        if (slot != null) {
                            props.setSwipeItem(slot);
                        }
                    }
                }
            }
        }
    }

    /**
     * The 0 stored for each used ordinal only marks presence; callers read with a default of -1,
     * so any stored key differs from it. Null items are skipped, and repeated ordinals just
     * overwrite the same key.
     */
    private static SparseIntArray buildSlotIndex(ArrayList<LauncherItem> items) {
        SparseIntArray indexResult = new SparseIntArray();
        int count = items.size();

        int idx;
        for(idx = 0; idx < count; ++idx) {
            LauncherItem item = items.get(idx);
            if (item != null) {
                SwipeType swipe = SwipeUtils.getSwipeType(item);
                if (swipe != null) {
                    indexResult.put(swipe.ordinal(), 0);
                }

                SwipeActionList actions = SwipeUtils.getActionList(item);
                if (actions != null) {
                    ArrayList<SwipeBinding> bindings = actions.getActions();
                    int bindingCount = bindings.size();

                    for(int i = 0; i < bindingCount; ++i) {
                        indexResult.put(bindings.get(i).type.ordinal(), 0);
                    }
                }
            }
        }

        return indexResult;
    }
}
