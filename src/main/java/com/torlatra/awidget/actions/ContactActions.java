/*
 * Builds the ordered button list for one contact. loadActions reads the contact's phones and
 * emails and expands each phone into call and SMS descriptors through ActionBuilder, using
 * app-specific filters. It adds one generic email action per address, converts all descriptors
 * into ButtonItems and appends fixed edit and more buttons. isActionAvailable and
 * isMessengerAction hold the accept rules that the filter classes delegate to.
 */
package com.torlatra.awidget.actions;

import android.content.Context;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.parts.ContactDataKind;
import com.torlatra.awidget.parts.ContactsHelper;
import com.torlatra.awidget.shortcut.ButtonItem;
import com.torlatra.awidget.shortcut.ContactEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public final class ContactActions {

    public static ArrayList<ButtonItem> loadActions(
            Context appContext,
            int contactId,
            String itemType
    ) {
        ArrayList<ActionDescriptor> descriptors = new ArrayList<ActionDescriptor>();
        final Kernel kernel = Kernel.getInstance(appContext);

        ArrayList<ContactEntry> phones = ContactsHelper.loadContactItems(
                appContext, ContactDataKind.PHONES, contactId, itemType);
        for (ContactEntry phone : phones) {
            // Mode 2 gives each phone a generic entry plus one entry per resolving app. Call
            // actions come first, then SMS, phone by phone.
            addActionsFor(kernel, ContactMethod.CALL, phone, 2, descriptors);
            addActionsFor(kernel, ContactMethod.SMS, phone, 2, descriptors);
        }

        ArrayList<ContactEntry> emails = ContactsHelper.loadContactItems(
                kernel, ContactDataKind.EMAILS, contactId, itemType);

        // Emails use mode 0, so each address adds only the generic email action, unfiltered.
        addActionsForList(kernel, ContactMethod.EMAIL, emails, 0, descriptors);

        // The two extra slots leave room for the edit and more buttons appended below.
        ArrayList<ButtonItem> list = new ArrayList<ButtonItem>(descriptors.size() + 2);
        // Holds the sort orders of items built so far and is passed to ActionFactory with each
        // descriptor. A descriptor that yields null is skipped and records nothing.
        HashSet<Integer> actions = new HashSet<Integer>();
        for (int i = 0; i < descriptors.size(); ++i) {
            ButtonItem item = ActionFactory.buildAction(kernel, descriptors.get(i), actions);
            if (item != null) {
                list.add(item);
                if (!actions.contains(item.getSortOrder())) {
                    actions.add(item.getSortOrder());
                }
            }
        }

        // Edit and more are always the last two items, even for a contact with no phones or
        // emails.
        ButtonItem editItem = new ButtonItem(kernel, ActionType.ACTION_EDIT_CONTACT, 0, "", 0, 0, 0, null);
        list.add(editItem);

        ButtonItem moreItem = new ButtonItem(kernel, ActionType.ACTION_MORE, 0, "", 0, 0, 0, null);
        list.add(moreItem);
        return list;
    }

    private static void addActionsFor(
            Kernel context,
            ContactMethod method,
            ContactEntry item,
            int resolvedOnly,
            ArrayList<ActionDescriptor> actions
    ) {
        ActionFilter filter = null;
        // SMS per-app actions go through the messenger check, and CALL uses its own filter. Other
        // methods get no filter.
        if (method == ContactMethod.SMS) {
            filter = new KernelActionFilter(context);
        } else if (method == ContactMethod.CALL) {
            filter = new CallActionFilter(context);
        }

        ArrayList<ActionDescriptor> actionsList = ActionBuilder.buildActions(context, method, item, resolvedOnly, filter);
        actions.addAll(actionsList);
    }

    private static void addActionsForList(
            Kernel context,
            ContactMethod method,
            ArrayList<ContactEntry> list,
            int mode,
            ArrayList<ActionDescriptor> destination
    ) {
        int count = list.size();
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                ContactEntry current = list.get(i);
                // Null entries are skipped, and each remaining entry is built without a filter.
                if (current != null) {
                    ArrayList<ActionDescriptor> descriptors = ActionBuilder.buildActions(context, method, current, mode, null);
                    destination.addAll(descriptors);
                }
            }
        }
    }

    public static boolean isActionAvailable(Kernel context, ActionType action, ContactEntry resolveInfo, String app) {
        boolean accept = false;
        // Any app-specific entry is rejected. For the generic entry, Viber needs a phone entry of
        // kind 2 or 17, SkypeOut and video call are always refused, and every other type is
        // accepted.
        if (app == null) {
            final boolean isPhone = resolveInfo.kind == 2 || resolveInfo.kind == 17;
            switch (action) {
                case ACTION_CALL_VIBER:
                    accept = isPhone;
                    break;

                case ACTION_CALL_SKYPE_OUT:
                case ACTION_VIDEO_CALL:
                    accept = false;
                    break;

                default:
                    accept = true;
                    break;
            }
        }
        return accept;
    }

    /**
     * A generic entry is always accepted. An app entry passes only for kind 2 or 17 with a label
     * containing viber or whatsapp in any case; for example, "WhatsApp" lowercases to "whatsapp"
     * and passes.
     */
    public static boolean isMessengerAction(Kernel context, String app, ContactEntry resolveInfo) {
        boolean accept = false;
        if (app == null) {
            accept = true;
        } else {
            final boolean isPhone = resolveInfo.kind == 2 || resolveInfo.kind == 17;
            if (isPhone) {
                String currentLabel = app.toLowerCase(Locale.getDefault());
                accept = currentLabel.contains("viber") || currentLabel.contains("whatsapp");
            }
        }
        return accept;
    }

}
