/*
 * Turns a list of action descriptors into ButtonItem shortcuts and appends them to a settings list
 * controller, reporting each added shortcut to Analytics. populateActions dispatches on the action
 * type. More and edit-contact actions get data-less buttons, social and Facebook IM actions use
 * the contact value, and application actions go through a launcher-key lookup. Every other type is
 * delegated to the shortcut package's ActionFactory, along with the sort orders already in the
 * controller. addAction is the single sink, and it drops null results.
 */
package com.torlatra.awidget.actions;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.launcher.AppInfo;
import com.torlatra.awidget.launcher.LauncherKeys;
import com.torlatra.awidget.settings.SettingsListController;
import com.torlatra.awidget.shortcut.ButtonItem;
import com.torlatra.awidget.shortcut.ContactEntry;

import java.util.HashSet;
import java.util.List;

public class ActionFactory {

    /**
     * Builds a button whose data is the contact's raw value, with the icon id chosen by
     * ActionIconIds for the type.
     */
    private static ButtonItem createShortcut(Kernel kernel, ActionType type, ContactEntry contact) {
        String contactValue = contact.value;

        return new ButtonItem(kernel, type, 0, contactValue, 0, 0, ActionIconIds.findAvailableIdFor(type, 0, null), null);
    }

    /**
     * Delegates to the same-named factory in the shortcut package. existItemsOrders carries the
     * sort orders of buttons already present, so that factory can place the new item around them.
     */
    public static ButtonItem buildAction(Kernel kernel, ActionDescriptor action,
                                         HashSet<Integer> existItemsOrders) {
        ContactEntry contactEntry = action.getContact();
        return com.torlatra.awidget.shortcut.ActionFactory.createAction(kernel, action.getType(), contactEntry, existItemsOrders, action.getLabel());
    }

    /**
     * Resolves the contact value as a launcher key to an installed app. It returns null when the
     * key has no value or no app matches, and addAction then skips it. The app's sortIndex becomes
     * the button's sort position.
     */
    private static ButtonItem buildAppAction(Kernel kernel, ContactEntry contactEntry) {
        String key = contactEntry.value;
        String value = LauncherKeys.getKeyValue(key);
        if (value != null) {
            AppInfo app = kernel.getPartsAb().lookupApp(value);
            if (app != null) {
                return new ButtonItem(kernel, ActionType.ACTION_APPLICATION, app.sortIndex, key, 0, 0, 0, null);
            }
        }
        return null;
    }

    /**
     * Collects the sort orders of the controller's current items; duplicates collapse in the set.
     */
    private static HashSet<Integer> collectIds(SettingsListController<ButtonItem> controller) {
        HashSet<Integer> set = new HashSet<Integer>();
        for (ButtonItem buttonItem : controller.getItems()) {
            set.add(buttonItem.getSortOrder());
        }
        return set;
    }

    public static void populateActions(Kernel kernel, List<ActionDescriptor> actions,
                                       SettingsListController<ButtonItem> controller) {
        int size = actions.size();
        // Descriptors are processed in list order, so earlier actions are already in the
        // controller when later ones compute their existing orders.
        for (int index = 0; index < size; index++) {
            ActionDescriptor action = actions.get(index);
            ContactEntry contactEntry = action.getContact();
            switch (action.getType()) {
                case ACTION_MORE:
                case ACTION_EDIT_CONTACT: {
                    ButtonItem button = new ButtonItem(kernel, action.getType(), 0, "", 0, 0, 0, null);
                    addAction(button, controller);
                }
                break;
                case ACTION_SOCIAL_NETWORK:
                case ACTION_FACEBOOK_IM:
                    addAction(createShortcut(kernel, action.getType(), contactEntry), controller);
                    break;
                case ACTION_APPLICATION:
                    addAction(buildAppAction(kernel, contactEntry), controller);
                    break;
                default:
                    // collectIds runs again for each default action, so it sees buttons added by
                    // earlier iterations.
                    addAction(buildAction(kernel, action, collectIds(controller)),
                            controller);
                    break;
            }
        }
    }

    /**
     * Appends to the controller's live item list. Analytics receives the app data only for
     * application shortcuts and null for the rest.
     */
    private static void addAction(ButtonItem action, SettingsListController<ButtonItem> controller) {
        if (action != null) {
            controller.getItems().add(action);
            Analytics.trackAddShortcut(action.actionType,
                    ActionType.ACTION_APPLICATION == action.actionType ? action.data : null,
                    action.position, action.getDetail());
        }
    }
}
