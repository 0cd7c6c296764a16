/*
 * Finds the contact entries behind stored actions and converts action lists to and from their
 * saved forms. Lookups read ContactData's per-kind lists. The phone lookup first compares the
 * action's stored text with each entry value, then falls back to matching the entry id through
 * matchInfo, which can also take the first entry. Actions are saved as one JSON object per line
 * and read back line by line, while readActionsFromSettings reads an older layout with one
 * numbered settings slot per action. assignActionIds gives each non-application action an icon id,
 * stored as its sub-flags.
 */
package com.torlatra.awidget.shortcut;

import android.content.Context;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.actions.ActionIconIds;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.actions.ActionTypes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONException;

public class ActionHelper {

    /**
     * Uses the action's actionId as the entry id and its data as the text to match. Only phone
     * entries are searched, whatever the action's type.
     */
    public static ContactEntry findInfoForAction(Context context, ContactData data, ButtonItem action, boolean fallbackIfNotFound) {
        return findInfoByLabel(context, data, Integer.valueOf(action.actionId), action.data, fallbackIfNotFound);
    }

    /**
     * Returns null when the item's data is not a ButtonItem.
     */
    public static ContactEntry findInfoForItem(Context context, ContactData data, LauncherItem item, boolean fallbackIfNotFound) {
        ContactEntry info = null;
        if (item.getData() instanceof ButtonItem) {
            ButtonItem actionInfo = (ButtonItem) item.getData();
            info = findInfoByLabel(context, data, Integer.valueOf(actionInfo.actionId), actionInfo.data, fallbackIfNotFound);
        }
        return info;
    }

    /**
     * Returns null when the contact has no phones. The label is trimmed and lowercased, then
     * compared case-insensitively with each trimmed entry value, so " +1 555 " matches an entry
     * "+1 555". Without a text match, or with a null label, the lookup falls to matchInfo by entry
     * id.
     */
    public static ContactEntry findInfoByLabel(Context context, ContactData data, Integer entryId, String label, boolean fallbackIfNotFound) {
        ContactEntry info = null;

        ArrayList<ContactEntry> entries = data.getPhones(context);
        if (!entries.isEmpty()) {
            boolean bFound = false;

            if (label != null) {
                label = label.trim().toLowerCase(Locale.getDefault());
                for (int index = 0, size = entries.size(); index < size; index++) {
                    ContactEntry entry = entries.get(index);
                    if ((entry.value != null) && entry.value.trim().equalsIgnoreCase(label)) {
                        info = entry;
                        bFound = true;
                        break;
                    }
                }
            }

            if (!bFound) {
                info = matchInfo(entryId, entries, fallbackIfNotFound);
            }
        }

        return info;
    }

    /**
     * Returns null only when the contact has no IM entries. A null or unmatched id gives the first
     * IM entry whatever fallbackIfNotFound says.
     */
    public static ContactEntry findImInfo(Context context, ContactData data, Integer entryId, boolean fallbackIfNotFound) {
        ContactEntry entry = null;

        ArrayList<ContactEntry> entries = data.getIms(context);
        if (!entries.isEmpty()) {
            boolean found = false;

            if (entryId != null) {
                int entryIdInt = entryId.intValue();
                for (int i = 0; i < entries.size(); i++) {
                    if (entries.get(i).entryId != entryIdInt)
                        continue;
                    entry = entries.get(i);
                    found = true;
                    break;
                }
            }

            if (found == false) {
                entry = entries.get(0);
            }
        }

        return entry;
    }

    /**
     * This method and the two below read the shortcut's contact data. They return null for an
     * empty list; otherwise they use matchInfo's id match and first-entry fallback.
     */
    public static ContactEntry findEmailInfo(Context context, ContactShortcut shortcut, Integer entryId, boolean fallbackIfNotFound) {
        return findInfoInList(entryId, shortcut.getContactInfo().getEmails(context), fallbackIfNotFound);
    }

    public static ContactEntry findWebsiteInfo(Context context, ContactShortcut shortcut, Integer entryId, boolean fallbackIfNotFound) {
        return findInfoInList(entryId, shortcut.getContactInfo().getWebsites(context), fallbackIfNotFound);
    }

    public static ContactEntry findPostAddressInfo(Context context, ContactShortcut shortcut, Integer entryId, boolean fallbackIfNotFound) {
        return findInfoInList(entryId, shortcut.getContactInfo().getPostAddresses(context), fallbackIfNotFound);
    }

    /**
     * Each item's JSON is followed by '\n', so two items give "{...}\n{...}\n". Any exception,
     * including one from a null list, is reported with code 70 and makes the result null rather
     * than a partial string.
     */
    public static String serializeActions(ArrayList<ButtonItem> actions) {
        String actionsString = null;
        try {
            StringBuilder sb = new StringBuilder();

            for (int i = 0, count = actions.size(); i < count; i++) {
                ButtonItem item = actions.get(i);
                sb.append(item.toJson());
                sb.append('\n');
            }

            actionsString = sb.toString();
        } catch (Exception ex) {
            Kernel.reportException(ex, 70);
        }

        return actionsString;
    }

    /**
     * Trimming drops the trailing newline that serializeActions writes, so no empty last line is
     * parsed. A null string adds nothing. A line that fails to parse is reported with its text and
     * skipped while the rest are still added. Items are appended, and result is not cleared first.
     */
    public static void parseActions(Context context, ArrayList<ButtonItem> result, String actionsString) {
        String[] lines = (actionsString == null) ? null : actionsString.trim().split("\n");

        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];

                try {
                    result.add(new ButtonItem(context, line));
                } catch (JSONException ex) {
                    Kernel.reportExceptionWithContext(ex, 70, line);
                }
            }
        }
    }

    /**
     * Reads slots 1 to 30 and skips empty ones. Each "data" value holds up to three lines: entry
     * id, sub-flags, then the value, where "TORLATRA_NNN" stands for a line break. Missing or
     * blank lines give 0 or null, and a non-numeric id or flag line throws NumberFormatException.
     */
    public static void readActionsFromSettings(Context context, ContactShortcut shortcut, Integer itemToLaunch, ArrayList<ButtonItem> result) {

        // Slots are numbered from 1, so -1 matches no slot and no item gets flagged.
        int uniqueIdToLaunch = (itemToLaunch == null) ? -1 : itemToLaunch.intValue();

        for (int i = 1; i <= 30; i++) {
            String action = shortcut.getPreferences().getSubKeyValue(context, shortcut.getSkinName(), i, "action");
            if (action == null) {
                continue;
            }

            String data = shortcut.getPreferences().getSubKeyValue(context, shortcut.getSkinName(), i, "data");

            String[] splits = (data == null) ? new String[] {} : data.trim().split("\n");
            String typeName = action;
            // For data "12\n3\nA TORLATRA_NNN B" this gives infoId 12, subFlags 3 and a value
            // whose marker becomes a line break.
            int infoId = (splits.length > 0) && (splits[0].trim().length() != 0) ? Integer.parseInt(splits[0]) : 0;
            String dataValue = (splits.length > 2) && (splits[2].trim().length() != 0) ? splits[2].replace("TORLATRA_NNN", "\n") : null;
            int subFlags = (splits.length > 1) && (splits[1].trim().length() != 0) ? Integer.parseInt(splits[1]) : 0;
            ActionType type = ActionTypes.parseType(typeName);
            // The entry is used only for its kind; when it is not found the kind is 0.
            ContactEntry entry = ActionFactory.findContactEntry(context, shortcut.getContactInfo(), type, infoId);

            // The stored sub-flags fill the argument that ActionFactory.createAction fills with an
            // icon id, and the platform is null.
            ButtonItem item = new ButtonItem(context, type, infoId, dataValue, (entry == null) ? 0 : entry.kind, 0, subFlags, null);
            item.setFlag((uniqueIdToLaunch == i));
            result.add(item);
        }
    }

    /**
     * Returns the first entry whose id matches. Otherwise it returns the first entry when
     * fallbackIfNotFound is set, else null. Callers must pass a non-empty list, because get(0)
     * throws on an empty one.
     */
    private static ContactEntry matchInfo(Integer entryId, ArrayList<ContactEntry> entries, boolean fallbackIfNotFound) {
        ContactEntry entry = null;

        if (entryId != null) {
            int entryIdInt = entryId.intValue();
            for (int i = 0, count = entries.size(); i < count; i++) {
                entry = entries.get(i);
                if (entry.entryId == entryIdInt) {
                    return entry;
                }
            }
        }

        if (fallbackIfNotFound) {
            entry = entries.get(0);
        } else {
            entry = null;
        }

        return entry;
    }

    private static ContactEntry findInfoInList(Integer entryId, ArrayList<ContactEntry> entries, boolean fallbackIfNotFound) {
        ContactEntry entry = null;


        if (!entries.isEmpty()) {
            entry = matchInfo(entryId, entries, fallbackIfNotFound);
        }

        return entry;
    }

    /**
     * A fresh set is used on each call, so ids chosen in earlier calls are not counted. Each
     * chosen id is added before the next action is handled, so later lookups see the ids already
     * taken. Application actions keep their sub-flags unchanged.
     */
    public static void assignActionIds(Context context, ContactData data, ArrayList<ButtonItem> result) {
        HashSet<Integer> ids = new HashSet<Integer>();

        for (int i = 0, count = result.size(); i < count; i++) {
            ButtonItem action = result.get(i);

            if (action.actionType == ActionType.ACTION_APPLICATION) {
                continue;
            }

            int newId = ActionIconIds.findAvailableId(context, data, action, ids);
            action.setSubFlags(newId);
            ids.add(newId);
        }
    }

}
