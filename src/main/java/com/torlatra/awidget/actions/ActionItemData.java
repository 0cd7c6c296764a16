/*
 * Display data for one action row: the descriptor, an icon, a title, an optional subtitle, an
 * enabled flag that decides whether a checkbox is shown, and a mutable checked flag. createDefault
 * covers the application, social network, Facebook IM, edit contact and fallback types with fixed
 * icons and titles. createFrom combines a type icon, an optional app-icon overlay, a
 * contact-derived title and an "action with app" subtitle.
 */
package com.torlatra.awidget.actions;

import android.graphics.Bitmap;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.launchers.ShortcutItem;
import com.torlatra.awidget.launcher.LauncherKeys;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.shortcut.ContactEntry;
import com.torlatra.awidget.utils.BitmapUtils;

class ActionItemData
{
    public final ActionDescriptor action;
    public final Bitmap icon;
    public final String title;
    public final String subtitle;
    public final boolean enabled;
    /**
     * The only mutable field; it starts false and is changed by ActionItem.setChecked.
     */
    public boolean checked = false;

    public ActionItemData(ActionDescriptor action, Bitmap icon, String title, String subtitle, boolean enabled)
    {
        this.action = action;
        this.icon = icon;
        this.title = title;
        this.enabled = enabled;
        this.subtitle = subtitle;
    }

    public static ActionItemData createDefault(Kernel kernel, ActionDescriptor action)
    {
        final ContactEntry contact = action.getContact();
        final ActionType type = action.getType();

        switch (type)
        {
            // With no contact this is the application picker: a built-in icon, the selector title,
            // and no checkbox. With a contact, its value is a launcher key that is resolved to the
            // app's icon and name, with the checkbox enabled.
            case ACTION_APPLICATION:
            {
                Bitmap icon = contact == null ? BitmapUtils.decodeBitmap(kernel.getResourcesCompat(),
                        R.drawable.a5_content_new) : ActionIcons.loadPackageIcon(kernel, contact.value);
                String label = contact == null ? ResourceStrings.getString(kernel,
                        R.string.activity_app_selector) : LauncherKeys.getKeyName(contact.value);

                return new ActionItemData(action,
                        icon,
                        label, null, contact == null ? false : true);
            }

            case ACTION_SOCIAL_NETWORK:
            case ACTION_FACEBOOK_IM:
            {
                Bitmap icon = ActionIcons.loadTypeIcon(kernel, type);
                // The contact is dereferenced here, so these types need a non-null contact entry.
                // Its value may be null.
                String username = contact.value;

                // A null value marks the placeholder: it gets the generic Facebook or Facebook IM
                // label and is disabled. A real id is shown with its key stripped, and is enabled.
                if (username == null)
                {
                    username = ResourceStrings.getString(kernel, type == ActionType.ACTION_SOCIAL_NETWORK ? R.string.label_facebook
                            : R.string.label_facebook_im);
                }
                else
                    username = ShortcutItem.stripKey(username);

                return new ActionItemData(action, icon, username, null, contact.value == null ? false : true);
            }

            case ACTION_EDIT_CONTACT:
                return new ActionItemData(action, ActionIcons.loadTypeIcon(kernel, ActionType.ACTION_EDIT_CONTACT),
                        ResourceStrings.getString(kernel, R.string.label_open_contact), null, true);

            // Every remaining type, including ACTION_MORE, gets the More icon and title.
            default:
                return new ActionItemData(action, ActionIcons.loadTypeIcon(kernel, ActionType.ACTION_MORE),
                        ResourceStrings.getString(kernel, R.string.mi_at_more), null, true);
        }
    }

    public static ActionItemData createFrom(Kernel kernel, ActionDescriptor action, String appName, boolean enabled)
    {
        // The app icon is loaded only when an app name is given and it resolves to an icon; it is
        // then drawn over the right corner of the type icon.
        final Bitmap appIcon = appName == null ? null : ActionIcons.loadPackageIcon(kernel, appName);
        Bitmap icon = ActionIcons.loadTypeIcon(kernel, action.getType());
        if (appIcon != null)
        {
            icon = BitmapUtils.overlayRightCorner(icon, appIcon);
        }

        ContactEntry contact = action.getContact();
        // Contactless actions use kind 0 for the type label.
        String actionTypeLabel = ActionIcons.typeLabel(kernel, action.getType(), contact == null ? 0 : contact.kind);
        String title = ActionIcons.resolveLabel(kernel, action, actionTypeLabel);
        // The subtitle is always built here, even for the types that ActionIcons.subtitleFor would
        // leave without one.
        String subtitle = ActionIcons.buildShortcutLabel(kernel, action.getType(), actionTypeLabel, appName);
        return new ActionItemData(action, icon, title, subtitle, enabled);
    }

}
