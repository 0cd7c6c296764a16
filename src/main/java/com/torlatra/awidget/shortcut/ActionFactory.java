/*
 * Builds button items for a contact's actions, finds the contact entry behind an action, and picks
 * the label shown for an action. The Kernel overload of createAction lets through only the action
 * types tied to a contact entry and hands them to the Context overload, passing the kernel as the
 * context. findContactEntry maps an action type to the contact data kind that holds its entry, and
 * getActionLabel chooses a title source for each action type.
 */
package com.torlatra.awidget.shortcut;

import android.content.Context;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.actions.ActionIconIds;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.helpers.LabelResolver;
import com.torlatra.awidget.launcher.AppInfo;
import com.torlatra.awidget.launcher.LauncherKeys;
import com.torlatra.awidget.parts.ContactDataKind;
import com.torlatra.awidget.utils.ImUtils;

import java.util.HashSet;

public class ActionFactory {

    /**
     * Returns null when contactInfo is null. Otherwise the item takes the entry's id, value and
     * kind, position 0, and an icon id that ActionIconIds.findAvailableIdFor picks from the type,
     * the entry kind and the ids already in use.
     */
    public static ButtonItem createAction(Context context, ActionType type, HashSet<Integer> ids, ContactEntry contactInfo, String platform) {
        ButtonItem item = null;

        if (contactInfo == null) {
            return item;
        }

        item = new ButtonItem(context, type, contactInfo.entryId, contactInfo.value, contactInfo.kind, 0,
                ActionIconIds.findAvailableIdFor(type, contactInfo.kind, ids), platform);

        return item;
    }

    /**
     * Takes the entry before the id set, unlike the Context overload. Any type not listed, such as
     * ACTION_EDIT_CONTACT or ACTION_MORE, gives null without looking at info.
     */
    public static ButtonItem createAction(Kernel kernel, ActionType type, ContactEntry info, HashSet<Integer> ids, String platform) {
        ButtonItem item = null;

        switch (type) {
        case ACTION_PHONE_CALL:
        case ACTION_CALL_VIBER:
        case ACTION_CALL_SKYPE_OUT:
        case ACTION_VIDEO_CALL:
        case ACTION_EMAIL:
        case ACTION_WEBSITE:
        case ACTION_SMS:
        case ACTION_POST_ADDRESS:
        case ACTION_IM:
        case ACTION_IM_CALL:
            item = createAction(kernel, type, ids, info, platform);
            break;
        default:
            item = null;
        }

        return item;
    }

    /**
     * Every phone-based type (call, SMS, Viber, video call and SkypeOut) searches the PHONES list.
     * Types with no entry, such as ACTION_MORE or ACTION_APPLICATION, return null without touching
     * data. A known type also gives null when entryId is not in that kind's list.
     */
    public static ContactEntry findContactEntry(Context context, ContactData data, ActionType type, int entryId) {
        ContactEntry entry = null;

        if (type == ActionType.ACTION_PHONE_CALL || type == ActionType.ACTION_SMS || type == ActionType.ACTION_CALL_VIBER || type == ActionType.ACTION_VIDEO_CALL
            || type == ActionType.ACTION_CALL_SKYPE_OUT) {
            entry = data.findEntry(context, ContactDataKind.PHONES, entryId);
        } else if (type == ActionType.ACTION_EMAIL) {
            entry = data.findEntry(context, ContactDataKind.EMAILS, entryId);
        } else if (type == ActionType.ACTION_WEBSITE) {
            entry = data.findEntry(context, ContactDataKind.WEBSITES, entryId);
        } else if (type == ActionType.ACTION_IM || type == ActionType.ACTION_IM_CALL) {
            entry = data.findEntry(context, ContactDataKind.IMS, entryId);
        } else if (type == ActionType.ACTION_POST_ADDRESS) {
            entry = data.findEntry(context, ContactDataKind.POST_ADDRESS, entryId);
        }

        return entry;
    }

    public static String getActionLabel(Kernel kernel, ButtonItem item, ContactShortcut shortcut, boolean highlightPrimary) {
        String title = "";
        switch (item.actionType) {
        case ACTION_EDIT_CONTACT:
            title = kernel.getResourcesCompat().getString(R.string.mi_at_open_contact);
            break;
        case ACTION_MORE:
            title = kernel.getResourcesCompat().getString(R.string.mi_at_more);
            break;
        case ACTION_IM:
        case ACTION_IM_CALL:
            // item.position selects the protocol label, so the result reads "<protocol>:
            // <summary>".
            title = ImUtils.getProtocolLabel(kernel, item.position) + ": " + item.getSummaryText();
            break;
        case ACTION_APPLICATION:
            // The app is looked up by the key that LauncherKeys extracts from item.data. A missing
            // app gives an empty title, and a custom label wins over the label resolved through
            // the package manager.
            AppInfo info = kernel.getPartsAb().lookupApp(LauncherKeys.getKeyValue(item.data));
            if (info == null)
                title = "";
            else {
                title = (info.getCustomLabel() == null) ? LabelResolver.getAppLabel(kernel.getPackageManager(), info.resolveInfo) : info.getCustomLabel();
            }
            break;
        default:
            // A null summary becomes "", so this branch never returns null.
            title = (item.getSummaryText() == null) ? "" : item.getSummaryText();
        }

        return title;
    }

}
