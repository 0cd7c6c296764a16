/*
 * Static helpers that supply the icons and text shown for an action item. Type icons come from the
 * kernel's icon cache. App icons come from resolving a launcher key to a component through the
 * package manager. Labels come from ActionTypes, ImUtils and a Phrase template that names the
 * action and the app.
 */
package com.torlatra.awidget.actions;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.launcher.LauncherKeys;
import com.torlatra.awidget.helpers.PackageResolver;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.shortcut.ContactEntry;
import com.torlatra.awidget.utils.BitmapUtils;
import com.torlatra.awidget.utils.ImUtils;
import com.squareup.phrase.Phrase;

public class ActionIcons
{
    public static Bitmap loadTypeIcon(Context context, ActionType type)
    {
        // Takes the first icon id listed for the type, maps it to a resource, and fetches the
        // bitmap from the kernel's icon cache.
        int typeId = ActionIconIds.getIconRes(ActionIconIds.idsFor(type, 0)[0]);
        Kernel kernel = Kernel.getInstance(context);
        return kernel.getIconCache().getIconsetBitmap("?AUTO", typeId, null);
    }

    /**
     * Returns null when the selector yields no key, no component resolves, or that component has
     * no icon. Any exception is reported with code 121 and also yields null rather than
     * propagating.
     */
    public static Bitmap loadPackageIcon(Kernel kernel, String selector)
    {
        try
        {
            String key = LauncherKeys.getKeyValue(selector);
            if (key != null && key.length() != 0)
            {
                Drawable icon = null;
                ResolveInfo info = PackageResolver.resolveComponent(kernel.getPackageManagerCompat(), key);
                if (info != null)
                {
                    icon = PackageResolver.getIcon(kernel, info);
                    if (icon != null)
                    {
                        return BitmapUtils.drawableToBitmap(kernel.getResourcesCompat(), icon);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Kernel.reportException(ex, 121);
        }
        return null;
    }

    public static String typeLabel(Kernel kernel, ActionType type, int kind)
    {
        // IM and IM call actions are labelled by their protocol, taken from kind. All other types
        // use their display name and ignore kind.
        switch (type)
        {
            case ACTION_IM:
            case ACTION_IM_CALL:
                return ImUtils.getProtocolLabel(kernel, kind);
        }

        return ActionTypes.getDisplayName(kernel, type);
    }

    public static String subtitleFor(Kernel kernel, ActionType type, String actionTypeLabel, String appName)
    {
        // These five types get no subtitle. Every other type gets the "action with app" label from
        // buildShortcutLabel.
        switch (type)
        {
            case ACTION_APPLICATION:
            case ACTION_FACEBOOK_IM:
            case ACTION_SOCIAL_NETWORK:
            case ACTION_EDIT_CONTACT:
            case ACTION_MORE:
            {
                return null;
            }

            default:
                return buildShortcutLabel(kernel, type, actionTypeLabel, appName);
        }
    }

    public static String resolveLabel(Kernel kernel, ActionDescriptor action, String defaultLabel)
    {
        ContactEntry contact = action.getContact();
        // Whenever a contact is present its value is used, even if that value is null. The default
        // applies only to contactless actions.
        return contact != null ? contact.value : defaultLabel;
    }

    public static String buildShortcutLabel(Kernel kernel, ActionType type, String actionTypeLabel,
            String appName)
    {
        // The app name is itself a launcher key, so its readable name is taken from LauncherKeys.
        String appLabel = appName == null ? null : LauncherKeys.getKeyName(appName);
        switch (type)
        {
            // SkypeOut and Viber calls show the bare type label with no app name.
            case ACTION_CALL_SKYPE_OUT:
            case ACTION_CALL_VIBER:
                return actionTypeLabel;
        }

        // Fills the "action" and "app" placeholders of the template. When no app name is given,
        // the localized default-application string fills "app".
        return Phrase.from(kernel, R.string.label_start_shortcut_with_application)
                .put("action", actionTypeLabel)
                .put("app",
                        appLabel == null ? ResourceStrings.getString(kernel, R.string.default_application)
                                : appLabel)
                .format().toString();
    }

}
