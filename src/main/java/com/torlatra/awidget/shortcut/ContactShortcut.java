/*
 * Defines a widget for one contact. It keeps the contact's lookup key and id, a ContactData cache
 * of the contact's entries, and the ordered button actions the widget shows. One constructor
 * creates a new shortcut from a chosen contact: it stores the contact in preferences, loads
 * default actions and flags a primary one. The other restores an existing widget from preferences
 * and reads its actions in the layout chosen by the stored build number. applySetting flags the
 * action to launch, getLabelTitleFormat reports it, and setActions replaces the list, reassigns
 * icon ids and saves it as JSON lines under "ItemsList".
 */
package com.torlatra.awidget.shortcut;

import android.content.Context;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.WidgetPreferences;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.actions.ContactActions;
import com.torlatra.awidget.parts.ShortcutPrefs;
import com.torlatra.awidget.swipe.SwipeActions;
import com.torlatra.awidget.utils.ContactUtils;
import com.torlatra.awidget.utils.MiscUtils;

import java.util.ArrayList;

public class ContactShortcut extends WidgetDefinition {
    /**
     * Flag numbers that computeFlags packs into one int, in this order.
     */
    private final static int[] FLAGS = { 1, 2, 3, 6, 5 };
    private String lookupKey = null;
    private Integer contactId = null;
    /**
     * setActions changes this list in place, so a list returned earlier by getActions keeps
     * showing the current actions.
     */
    private final ArrayList<ButtonItem> actions;

    private ContactData contactInfo;

    /**
     * Builds a new list on each call, wrapping each action in a LauncherItem.
     */
    private static ArrayList<LauncherItem> toItems(ArrayList<ButtonItem> actions) {
        ArrayList<LauncherItem> items = new ArrayList<LauncherItem>();
        for (int i = 0, size = actions.size(); i < size; i++) {
            ButtonItem item = actions.get(i);
            items.add(new LauncherItem(item));
        }

        return items;
    }

    /**
     * Default swipe slots are assigned only when style flag 30 is set. Any exception is logged and
     * not thrown, so construction and loading still go on.
     */
    private void syncActions(Context context, ArrayList<ButtonItem> actions) {

        try {
            Kernel kernel = Kernel.getInstance(context);
            if (kernel.getStyleFlag(null, 30)) {
                SwipeActions.assignDefaultSlots(toItems(actions));
            }
        } catch (Exception ex) {
            Kernel.logException(ex);
        }

    }

    /**
     * Writes the default skin color, overlay skin name and overlay position for a newly created
     * shortcut.
     */
    private void initSettings(Context context) {
        Kernel kernel = Kernel.getInstance(context);

        getPreferences().setIntValue(kernel, "ShortcutsSkinColor", -1);
        getPreferences().setStringValue(kernel, "OverlaySkinName", "?NONE");
        getPreferences().setIntValue(kernel, "OverlayPosition", 3);
    }

    public ContactShortcut(int shortcutId, Context context, WidgetPreferences preferences, int contactId, String lookupKey) {
        super(context, preferences, 0, shortcutId);

        this.lookupKey = lookupKey;
        this.contactId = contactId;

        // The contact is stored and ContactData is built before the actions are loaded, because
        // selectPrimaryAction resolves phone entries through getContactInfo.
        getPreferences().setContactValue(context, this.slot, this.lookupKey, this.contactId);
        this.contactInfo = new ContactData(this.contactId, this.lookupKey);

        this.actions = ContactActions.loadActions(context, this.contactId, this.lookupKey);
        selectPrimaryAction(context);
        if (this.actions != null) {
            syncActions(context, this.actions);
        }

        initSettings(context);
    }

    public ContactShortcut(int appWidgetId, Context context, WidgetPreferences preferences, String oldActivityClass) {
        super(context, preferences, 0, appWidgetId);

        this.lookupKey = preferences.getWidgetValue(context, appWidgetId);
        this.contactId = preferences.getContactId(context, appWidgetId);

        if (oldActivityClass != null) {
            // Re-read the stored values after clearing the old record
            clearWidget(context, oldActivityClass);
            this.lookupKey = preferences.getWidgetValue(context, appWidgetId);
            this.contactId = preferences.getContactId(context, appWidgetId);
        }

        // Without a lookup key an empty ContactData with id 0 is used, and getTitleOrDefault then
        // falls back to the cached contact text.
        if (hasLookupKey()) {
            refreshContactInfo(context);
        } else {
            this.contactInfo = new ContactData(0, null);
        }

        // Loaded after contactInfo is set, because reading old settings and assigning ids both use
        // getContactInfo.
        this.actions = loadActions(context);
    }

    /**
     * Build 20 reads the numbered settings slots, assigns ids and caches the display title. Build
     * 100 only reads the slots. Build 150 parses "ItemsList" and, being below 212, also syncs
     * swipe slots, while build 300 only parses "ItemsList".
     */
    private ArrayList<ButtonItem> loadActions(Context context) {
        ArrayList<ButtonItem> actions = new ArrayList<ButtonItem>();

        int buildNumber = getBuildNumber(context);

        if (buildNumber <= 130) {
            ActionHelper.readActionsFromSettings(context, this, getLabelTitleFormat(context), actions);

            if (buildNumber < 36) {
                ActionHelper.assignActionIds(context, getContactInfo(), actions);
                setCachedContactInfo(context, getDisplayTitle(context));
            }
        } else {
            String itemsList = getStringPref(context, "ItemsList");
            ActionHelper.parseActions(context, actions, itemsList);
        }

        if (buildNumber < 212) {
            syncActions(context, actions);
        }

        return actions;
    }

    /**
     * Finds the action by uniqueId with a linear search and returns null when none matches.
     */
    @Override
    public LauncherItem buildItem(Context context, int uniqueId) {
        LauncherItem item = null;

        for (ButtonItem buttonItem : this.actions) {
            if (buttonItem.uniqueId == uniqueId) {
                item = new LauncherItem(buttonItem);
                break;
            }
        }

        return item;
    }

    /**
     * Option 1 is named "HidePhoto". Flag 1 is the one that setIconsCombination sets and
     * getIconsCombination reads.
     */
    @Override
    public String getOptionName(int option) {
        if (option == 1)
            return "HidePhoto";
        else
            return super.getOptionName(option);
    }

    /**
     * The default is stored as the 1-based list position, so the third action gives 3. A null
     * itemId clears every flag and leaves no stored default.
     */
    @Override
    public void applySetting(Context context, Integer itemId) {
        // Clear the stored default before marking the selected item
        ShortcutPrefs.setDefaultShortcutId(context, getPreferences(), null);
        for (int j = 0, size = actions.size(); j < size; j++) {
            ButtonItem itemData = actions.get(j);
            boolean isActive = (itemId != null) && (itemData.uniqueId == itemId);
            itemData.setFlag(isActive);
            if (isActive) {
                ShortcutPrefs.setDefaultShortcutId(context, getPreferences(), Integer.valueOf(j + 1));
            }
        }
    }

    public void setActions(Context context, ArrayList<ButtonItem> actions) {

        // When the caller passes this list itself, clearing it first would empty the source before
        // addAll, so the copy is skipped.
        if (this.actions != actions) {
            this.actions.clear();
            this.actions.addAll(actions);
        }

        ActionHelper.assignActionIds(context, getContactInfo(), this.actions);
        saveActions(context);
    }

    @Override
    public ArrayList<LauncherItem> loadItems(Context context) {
        ArrayList<LauncherItem> actions = toItems(this.actions);
        return actions;
    }

    @Override
    public String getSkinName() {
        return this.lookupKey;
    }

    @Override
    public void setIconsCombination(Context context, String combination) {
        super.setIconsCombination(context, combination);
        // An empty combination sets flag 1, and getIconsCombination then returns "" when nothing
        // else is stored.
        setFlag(context, 1, combination.length() == 0);
    }

    @Override
    public String getSubVariant() {
        return "contact";
    }

    /**
     * Returns the uniqueId of the first flagged action, or null when none is flagged or the list
     * is not set.
     */
    @Override
    public Integer getLabelTitleFormat(Context context) {
        Integer idToLaunch = null;
        if (this.actions != null) {
            for (int listIndex = 0, size = this.actions.size(); listIndex < size; listIndex++) {
                if (this.actions.get(listIndex).isFlagSet()) {
                    idToLaunch = this.actions.get(listIndex).uniqueId;
                    break;
                }
            }
        }
        return idToLaunch;
    }

    public final boolean hasLookupKey() {
        return (this.lookupKey != null) && (this.lookupKey.length() != 0);
    }

    public Integer getContactId() {
        return this.contactId;
    }

    public final ContactData getContactInfo() {
        return this.contactInfo;
    }

    /**
     * An empty title is replaced by the live display name when the contact id is non-zero, else by
     * the cached contact text, before the base class handles it.
     */
    @Override
    public String getTitleOrDefault(Context context, String defaultTitle) {
        if (defaultTitle == null || defaultTitle.equals("")) {
            if (this.contactInfo != null && this.contactInfo.contactId != 0) {
                defaultTitle = this.contactInfo.getDisplayName(context);
            } else {
                defaultTitle = getCachedContactInfo(context);
            }
        }
        return super.getTitleOrDefault(context, defaultTitle);
    }

    public final ArrayList<ButtonItem> getActions() {
        return this.actions;
    }

    public void setCachedContactInfo(Context context, String value) {
        getPreferences().setStringValue(context, "CachedContactInfo", value);
    }

    @Override
    public String getIconsCombination(Context context) {
        // When nothing is stored, flag 1 gives "" and otherwise "contact".
        String combination = super.getIconsCombination(context);
        if (combination == null) {
            if (this.hasFlag(context, 1))
                combination = "";
            else
                combination = "contact";
        }

        return combination;
    }

    /**
     * ACTION_MORE is skipped, and the first other non-phone action becomes the candidate. A phone
     * call whose entry resolves replaces any non-phone candidate, and a phone call without a
     * resolved entry is ignored. For [SMS, call kind 1, call kind 2] the choice goes SMS, then the
     * first call, then the second call, where the loop stops.
     */
    private final void selectPrimaryAction(Context context) {
        ButtonItem actionToSelect = null;

        for (ButtonItem action : this.getActions()) {
            if (action.actionType == ActionType.ACTION_MORE) {
                continue;
            }

            if (action.actionType != ActionType.ACTION_PHONE_CALL) {
                if (actionToSelect != null) {
                    continue;
                }
                actionToSelect = action;
                continue;
            }

            ContactEntry entry = ActionHelper.findInfoForAction(context, this.getContactInfo(), action, false);
            if (entry == null) {
                continue;
            }

            // A phone entry of kind 2 is taken at once
            if (entry.kind == 2) {
                actionToSelect = action;
                break;
            } else if (actionToSelect == null || actionToSelect.actionType != ActionType.ACTION_PHONE_CALL) {
                actionToSelect = action;
            }
        }

        if (actionToSelect != null) {
            applySetting(context, Integer.valueOf(actionToSelect.uniqueId));
        }
    }

    /**
     * Resolves the current contact id from the lookup key, passing the known id, and replaces
     * ContactData, so every cached entry list is dropped.
     */
    public final void refreshContactInfo(Context context) {
        int contactId = ContactUtils.findContactId(context, this.lookupKey, this.contactId);

        this.contactInfo = new ContactData(contactId, this.lookupKey);
    }

    public final String getCachedContactInfo(Context context) {
        return getPreferences().getStringValue(context, "CachedContactInfo");
    }

    /**
     * Starts from 0 and applies MiscUtils.setBit once for each number in FLAGS, using hasFlag for
     * that number.
     */
    public int computeFlags(Context context) {
        int flags = 0;

        for (int i : FLAGS) {
            flags = MiscUtils.setBit(i, flags, hasFlag(context, i));
        }

        return flags;
    }

    /**
     * Stores the actions in the line-per-JSON format that ActionHelper.parseActions reads when the
     * build number is above 130.
     */
    public void saveActions(Context context) {
        setStringPref(context, "ItemsList", ActionHelper.serializeActions(this.actions));
    }
}
