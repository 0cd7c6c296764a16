/*
 * Builds the titled groups of actions offered for one contact, and holds each group's title, items
 * and contact method. buildGroups loads the contact's phones, emails, IMs, web sites and postal
 * addresses. Each entry becomes action descriptors through ActionBuilder, and those are wrapped in
 * ActionItems. Groups are appended in a fixed order: a call group and an SMS group for each phone,
 * then one list group per other kind that has entries, and a misc group last. The caller's list is
 * appended to, never cleared.
 */
package com.torlatra.awidget.actions;

import android.content.Context;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.parts.ContactDataKind;
import com.torlatra.awidget.parts.ContactsHelper;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.shortcut.ContactEntry;

import java.util.ArrayList;

public class ActionGroup
{
    private final String title;
    private final ArrayList<ActionItem> items;
    private final ContactMethod category;

    public ActionGroup(String title, ArrayList<ActionItem> items, ContactMethod category)
    {
        this.title = title;
        this.items = items;
        this.category = category;
    }

    /**
     * Yields ", " followed by the phone type label for the entry's kind; it is appended after the
     * number in a per-phone group title.
     */
    private static String formatContactSuffix(Context context, ContactEntry c)
    {
        return ", " + ContactsHelper.getPhoneTypeLabel(context, c.kind);
    }

    /**
     * Appends to groups in place. Category lookups elsewhere take the first group with a matching
     * method, so with several phones only the first phone's CALL or SMS group is found that way.
     */
    public static void buildGroups(Context context, int contactId, String name, ArrayList<ActionGroup> groups)
    {
        Kernel kernel = Kernel.getInstance(context);

        // phones
        ArrayList<ContactEntry> phones = ContactsHelper.loadContactItems(context, ContactDataKind.PHONES, contactId, name);
        // Every phone gets its own pair of groups, so a contact with two phones adds four groups
        // in the order call, SMS, call, SMS, each titled with its number.
        int N = phones.size();
        for (int i = 0; i < N; i++)
        {
            ContactEntry item = phones.get(i);
            addContactGroup(kernel, ContactMethod.CALL, R.string.action_name_phone_call, item, true, groups, true);
            addContactGroup(kernel, ContactMethod.SMS, R.string.action_name_sms, item, true, groups, true);
        }

        // emails
        ArrayList<ContactEntry> emails = ContactsHelper.loadContactItems(kernel, ContactDataKind.EMAILS, contactId, name);
        // Of the list groups, only emails pass checkUse true, so only email items with a null
        // label can come out removable.
        addListGroup(kernel, ContactMethod.EMAIL, R.string.action_name_email, emails, false, groups, true);
        // IMs
        ArrayList<ContactEntry> ims = ContactsHelper.loadContactItems(kernel, ContactDataKind.IMS, contactId, name);
        addListGroup(kernel, ContactMethod.IM, R.string.action_name_im_open, ims, false, groups, false);
        // web pages
        ArrayList<ContactEntry> webSites = ContactsHelper.loadContactItems(kernel, ContactDataKind.WEBSITES, contactId, name);
        addListGroup(kernel, ContactMethod.URL, R.string.action_name_website, webSites, false, groups, false);
        // addresses
        ArrayList<ContactEntry> addresses = ContactsHelper.loadContactItems(kernel, ContactDataKind.POST_ADDRESS, contactId, name);
        addListGroup(kernel, ContactMethod.ADDRESS, R.string.action_name_address, addresses, false, groups, false);
        // misc
        addMiscGroup(kernel, groups);
    }

    /**
     * Asks ActionBuilder for descriptors at check level 2 when checkIfAvailable is set, else 0.
     * Unlike addListGroup, the group is added even when no descriptors come back, leaving it with
     * an empty item list.
     */
    private static void addContactGroup(Kernel kernel, ContactMethod category, int titleResourceId, ContactEntry c,
            boolean checkIfAvailable, ArrayList<ActionGroup> groups, boolean checkUse)
    {
        // SMS groups ask ContactActions whether the labelled action is a messenger action; every
        // other category uses the general availability check.
        boolean isMessengerOnly = category == ContactMethod.SMS;
        ArrayList<ActionDescriptor> descriptors = ActionBuilder.buildActions(kernel, category, c,
                checkIfAvailable ? 2 : 0, null);
        int N = descriptors.size();
        ArrayList<ActionItem> items = new ArrayList<ActionItem>(N);
        for (int i = 0; i < N; i++)
        {
            ActionDescriptor a = descriptors.get(i);
            ContactEntry target = a.getContact();
            boolean isRemovableAction = false;
            if (checkUse)
            {
                // Descriptors without a contact are never removable, whatever checkUse says.
                if (target != null)
                {
                    isRemovableAction = isMessengerOnly
                            ? ContactActions.isMessengerAction(kernel, a.getLabel(), target)
                            : ContactActions.isActionAvailable(kernel, a.getType(), target, a.getLabel());
                }
            }
            items.add(new ActionItem(kernel, a, isRemovableAction));
        }

        // The title joins the localized action name, ": ", the entry's value and the phone-type
        // suffix.
        groups.add(new ActionGroup(ResourceStrings.getString(kernel, titleResourceId) + ": " + c.value + formatContactSuffix(kernel, c), items,
                category));
    }

    /**
     * Adds nothing when the list is empty, and skips null entries. An item is removable only when
     * checkUse is set and its descriptor has no label.
     */
    private static void addListGroup(Kernel kernel, ContactMethod category, int group, ArrayList<ContactEntry> list,
            boolean enableChecks, ArrayList<ActionGroup> groups, boolean checkUse)
    {
        int N = list.size();
        if (N > 0)
        {
            ArrayList<ActionItem> actions = new ArrayList<ActionItem>();
            for (int i = 0; i < N; i++)
            {
                ContactEntry item = list.get(i);
                if (item != null)
                {
                    ArrayList<ActionDescriptor> descriptors = ActionBuilder.buildActions(kernel, category, item,
                            enableChecks ? 2 : 0, null);
                    int n = descriptors.size();
                    for (int j = 0; j < n; j++)
                    {
                        ActionDescriptor descriptor = descriptors.get(j);
                        ActionItem action = new ActionItem(kernel, descriptor, checkUse && descriptor.getLabel() == null);
                        actions.add(action);
                    }
                }
            }

            groups.add(new ActionGroup(ResourceStrings.getString(kernel, group), actions, category));
        }
    }

    /**
     * The misc group always holds four items in this order: the application picker (preselected,
     * no contact), a social-network placeholder (preselected), edit contact and more (both
     * removable). ActionListBuilder inserts after the first two by looking up their types.
     */
    private static void addMiscGroup(Kernel kernel, ArrayList<ActionGroup> groups)
    {
        ArrayList<ActionItem> items = new ArrayList<ActionItem>();
        ActionDescriptor add = new ActionDescriptor(null, ActionType.ACTION_APPLICATION, null, true);
        items.add(new ActionItem(kernel, add, false));
        // A contact entry with a null value marks this as a placeholder, which ActionItemData
        // shows with a generic label and no checkbox.
        ActionDescriptor addSocial = new ActionDescriptor(new ContactEntry(0, null, 0),
                ActionType.ACTION_SOCIAL_NETWORK, null, true);
        items.add(new ActionItem(kernel, addSocial, false));
        ActionDescriptor editor = new ActionDescriptor(null, ActionType.ACTION_EDIT_CONTACT, null, false);
        items.add(new ActionItem(kernel, editor, true));
        ActionDescriptor more = new ActionDescriptor(null, ActionType.ACTION_MORE, null, false);
        items.add(new ActionItem(kernel, more, true));
        groups.add(new ActionGroup(ResourceStrings.getString(kernel, R.string.category_name_misc), items, ContactMethod.OTHERS));
    }

    /**
     * Returns the first item whose action has this type. When none does it returns 0, which
     * callers cannot tell apart from a match at the first position.
     */
    public int indexOfActionType(ActionType type)
    {
        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).getAction().getType() == type)
                return i;
        }
        return 0;
    }

    public String getTitle()
    {
        return title;
    }

    public ArrayList<ActionItem> getItems()
    {
        return items;
    }

    public ContactMethod getCategory()
    {
        return category;
    }
}
