/*
 * Changes an already built list of ActionGroups in place. It can insert actions related to a
 * chosen item right after it, and insert Facebook or application items into the OTHERS group after
 * their placeholder entries. The social and application paths call notifyDataSetChanged on the
 * adapter so the list redraws; addRelatedActions leaves that to the caller.
 */
package com.torlatra.awidget.actions;

import android.widget.BaseExpandableListAdapter;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.launcher.ItemStore;
import com.torlatra.awidget.shortcut.ContactEntry;

import java.util.ArrayList;

public class ActionListBuilder
{
    /**
     * Returns the first group with a matching category, or null when there is none.
     */
    public static ActionGroup findGroup(ContactMethod method, ArrayList<ActionGroup> groups)
    {
        for (int i = 0; i < groups.size(); i++)
        {
            ActionGroup group = groups.get(i);
            if (group.getCategory() == method)
                return group;
        }
        return null;
    }

    /**
     * Builds descriptors at check level 1 for the base item's contact in the parent group's
     * category. Each one is inserted at the same slot right after the base item, so they end up in
     * reverse order: for [A, B] the list reads base, B, A. If baseItem is not in the group,
     * indexOf gives -1 and the inserts go to the front.
     */
    public static void addRelatedActions(Kernel kernel, ActionItem baseItem, ActionGroup parentItem)
    {
        ActionDescriptor baseAction = baseItem.getAction();
        ContactEntry contact = baseAction.getContact();
        ArrayList<ActionDescriptor> relativeActions = ActionBuilder
                .buildActions(kernel, parentItem.getCategory(), contact, 1, null);
        ArrayList<ActionItem> items = parentItem.getItems();

        int currentIndex = items.indexOf(baseItem);
        // Only IM and IM call bases report each added action's label to Analytics.
        boolean metricsReport = baseAction.getType() == ActionType.ACTION_IM
                || baseAction.getType() == ActionType.ACTION_IM_CALL;
        // add to parent
        int N = relativeActions.size();
        for (int i = 0; i < N; i++)
        {
            ActionDescriptor a = relativeActions.get(i);
            items.add(currentIndex + 1, new ActionItem(kernel, a, false));

            if (metricsReport)
                Analytics.trackImHpa(a.getLabel());
        }
    }

    public static void addSocialNetworkActions(Kernel kernel, String fbId,
            BaseExpandableListAdapter adapter, ArrayList<ActionGroup> groups)
    {
        // Relies on the OTHERS group from addMiscGroup being present, and inserts after its
        // social-network placeholder.
        if (fbId != null)
        {
            ActionGroup others = findGroup(ContactMethod.OTHERS, groups);
            int insertIndex = others.indexOfActionType(ActionType.ACTION_SOCIAL_NETWORK);
            addSocialNetworkItem(kernel, fbId, others, insertIndex, ActionType.ACTION_SOCIAL_NETWORK);
            // Both items go into the same slot, so the second call's item lands first:
            // placeholder, Facebook IM, social network.
            addSocialNetworkItem(kernel, fbId, others, insertIndex, ActionType.ACTION_FACEBOOK_IM);
            adapter.notifyDataSetChanged();
        }
    }

    private static void addSocialNetworkItem(Kernel kernel, String fbId, ActionGroup others, int insertIndex,
            ActionType type)
    {
        ActionDescriptor action = new ActionDescriptor(new ContactEntry(0, fbId,
                0), type, null, false);
        ActionItem socialItem = new ActionItem(kernel, action, false);
        // Inserted items start checked, unlike the built-in placeholder.
        socialItem.setChecked(true);
        others.getItems().add(insertIndex + 1, socialItem);
    }

    public static void addApplicationActions(Kernel kernel, String uniqueKeys,
            BaseExpandableListAdapter adapter, ArrayList<ActionGroup> groups)
    {
        if (uniqueKeys != null)
        {
            ArrayList<String> keys = new ArrayList<String>();
            // Splits the stored key string into individual launcher keys.
            ItemStore.parseKeysInto(keys, uniqueKeys);
            ActionGroup others = findGroup(ContactMethod.OTHERS, groups);
            int insertIndex = others.indexOfActionType(ActionType.ACTION_APPLICATION);
            // Walks the keys from last to first while always inserting at the same slot, so the
            // apps appear in their stored order right after the application picker. For keys k1,
            // k2 the result is picker, k1, k2.
            for (int i = keys.size() - 1; i >= 0; i--)
            {
                String key = keys.get(i);

                if (key != null)
                {
                    // The lookup result is not used; the call is made once for each non-null key
                    // before its item is built.
                    kernel.getPartsAb().lookupItem(key);
                    ActionDescriptor action = new ActionDescriptor(new ContactEntry(0,
                            key, 0), ActionType.ACTION_APPLICATION, null, false);
                    ActionItem socialItem = new ActionItem(kernel, action, false);
                    socialItem.setChecked(true);
                    others.getItems().add(insertIndex + 1, socialItem);
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

}
