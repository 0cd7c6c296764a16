/*
 * Turns one contact entry and a contact method into a list of action descriptors. buildActions
 * picks an Intent for the method and hands it to addResolvedActions. Depending on mode, that adds
 * a generic descriptor with no app name, one descriptor per activity the package manager resolves
 * for the intent, or both. Every candidate passes through the optional ActionFilter before it is
 * added. Results keep the order in which they were found.
 */
package com.torlatra.awidget.actions;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.launchers.CallIntents;
import com.torlatra.awidget.helpers.IntentFactory;
import com.torlatra.awidget.helpers.LabelResolver;
import com.torlatra.awidget.shortcut.ContactEntry;

import java.util.ArrayList;
import java.util.List;

public class ActionBuilder {

    // mode 0 adds only the generic action, 1 only the per-app actions, 2 both
    private static void addResolvedActions(
            PackageManager pm,
            ContactEntry entry,
            Intent intent,
            ActionType type,
            int mode,
            ActionFilter filter,
            ArrayList<ActionDescriptor> destination
    ) {
        // The generic descriptor carries a null app name. Its flag is true only in mode 0, so in
        // mode 2 it is marked false like the per-app entries.
        if (mode != 1) {
            if (filter == null || filter.accept(type, null, entry)) {
                destination.add(new ActionDescriptor(entry, type, null, mode != 2));
            }
        }

        if (mode != 0) {
            // MATCH_DEFAULT_ONLY limits results to activities that declare the default category,
            // which are the ones an implicit start could reach.
            List<ResolveInfo> resolved = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resolved) {
                if (resolveInfo != null) {
                    String actionLabel = LabelResolver.getAppLabel(pm, resolveInfo);
                    // Activities whose label or resolved app name is null are dropped without
                    // consulting the filter.
                    if (actionLabel != null) {
                        String appName = AppLabelResolver.resolveAppName(resolveInfo, actionLabel);
                        if (appName == null) {
                            continue;
                        }

                        if (filter == null || filter.accept(type, appName, entry)) {
                            destination.add(new ActionDescriptor(entry, type, appName, false));
                        }
                    }
                }
            }
        }
    }

    public static ArrayList<ActionDescriptor> buildActions(
            Kernel context,
            ContactMethod method,
            ContactEntry entry,
            int mode,
            ActionFilter filter
    ) {
        PackageManager pm = context.getPackageManagerCompat();
        ArrayList<ActionDescriptor> actions = new ArrayList<ActionDescriptor>();

        switch (method) {
            case CALL:
                Intent callIntent = IntentFactory.callIntent(entry.value, true, null);
                // A null call intent adds nothing for the phone-call type, even the generic entry
                // in mode 0.
                if (callIntent != null) {
                    addResolvedActions(pm, entry, callIntent, ActionType.ACTION_PHONE_CALL, mode, filter, actions);
                }

                callIntent = IntentFactory.videoCallIntent(entry.value, true);
                addResolvedActions(pm, entry, callIntent, ActionType.ACTION_VIDEO_CALL, mode, filter, actions);

                // Viber and SkypeOut entries are appended after the resolved call and video apps.
                // They are added only in modes 1 and 2, and only when the app reports itself
                // available. Like the generic entry, they carry a null app name.
                if (mode != 0) {
                    if (CallIntents.isCallAppAvailable(ActionType.ACTION_CALL_VIBER, context) &&
                            (filter == null || filter.accept(ActionType.ACTION_CALL_VIBER, null, entry))) {
                        actions.add(new ActionDescriptor(entry, ActionType.ACTION_CALL_VIBER, null, false));
                    }

                    if (CallIntents.isCallAppAvailable(ActionType.ACTION_CALL_SKYPE_OUT, context) &&
                            (filter == null || filter.accept(ActionType.ACTION_CALL_SKYPE_OUT, null, entry))) {
                        actions.add(new ActionDescriptor(entry, ActionType.ACTION_CALL_SKYPE_OUT, null, false));
                    }

                }
                break;

            case SMS:
                Intent smsIntent = IntentFactory.smsIntent(entry.value, true, null);
                addResolvedActions(pm, entry, smsIntent, ActionType.ACTION_SMS, mode, filter, actions);
                break;

            case EMAIL:
                // The email intent is built without the entry value, so the resolved apps are the
                // same for every address.
                Intent emailIntent = IntentFactory.shareIntent(false, null);
                addResolvedActions(pm, entry, emailIntent, ActionType.ACTION_EMAIL, mode, filter, actions);
                break;

            case IM:
                Intent imIntent = IntentFactory.messageIntent(entry, true, null);
                addResolvedActions(pm, entry, imIntent, ActionType.ACTION_IM, mode, filter, actions);
                break;

            case ADDRESS:
                Intent mapIntent = IntentFactory.mapIntent(entry.value, true, null);
                addResolvedActions(pm, entry, mapIntent, ActionType.ACTION_POST_ADDRESS, mode, filter, actions);
                break;

            case URL:
                Intent browserIntent = IntentFactory.viewIntent(entry.value, true, null);
                addResolvedActions(pm, entry, browserIntent, ActionType.ACTION_WEBSITE, mode, filter, actions);
                break;
        }
        // OTHERS has no branch here, so it yields an empty list.
        return actions;
    }
}
