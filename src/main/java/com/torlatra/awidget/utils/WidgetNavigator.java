/*
 * Starts the app's screens and widget refreshes through intents. sendWidgetUpdate broadcasts a
 * refresh request to AWidgetProvider, and the open methods launch settings screens or contact
 * pickers. The ForResult variants need an Activity so the pendingMessage request code comes back
 * in its onActivityResult. The settings screens share buildEditIntent, which tags each launch with
 * the widget id and the position inside that widget.
 */
package com.torlatra.awidget.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torlatra.awidget.AWidgetProvider;
import com.torlatra.awidget.ActivityApplicationSettings;
import com.torlatra.awidget.bm.ActivityBookmarkSettings;
import com.torlatra.awidget.group.ActivityGroupSettings;
import com.torlatra.awidget.helpers.IntentFactory;
import com.torlatra.awidget.launcher.ActivityLauncherSettings;
import com.torlatra.awidget.parts.ActivitySelectContacts;
import com.torlatra.awidget.shortcut.ActivityButtonSettings;

public final class WidgetNavigator {
    public static void sendWidgetUpdate(Context ctx, int widgetId) {
        // An explicit component means only AWidgetProvider receives the broadcast, and the custom
        // action names the request.
        Intent intent = new Intent(ctx, AWidgetProvider.class);
        intent.setAction("com.torlatra.awidget.UPDATE_WIDGET_CONTEXT");

        // Build the URI identifying the widget instance
        Uri.Builder builder = Uri.parse("com.torlatra.awidget.AppWidgetProvider://widget#").buildUpon();
        // The widget id travels as a query parameter in the data URI rather than as an extra; for
        // id 5 the URI carries widget_id=5.
        builder = builder.appendQueryParameter("widget_id", String.valueOf(widgetId));

        intent.setData(builder.build());

        ctx.sendBroadcast(intent);
    }

    public static void updateAllWidgets(Context ctx) {
        // Uses -1 as the widget id instead of a real one.
        sendWidgetUpdate(ctx, -1);
    }

    public static void openApplicationSettings(Context ctx, int widgetId) {
        Intent intent = new Intent(ctx, ActivityApplicationSettings.class);
        intent.putExtra("com.torlatra.awidget.appWidgetId", widgetId);

        ctx.startActivity(intent);
    }

    public static void openWidgetIntent(Context ctx, int widgetId, boolean newTask) {
        Intent intent = IntentFactory.contactIntent(ctx, widgetId);

        // Starting an activity from a non-Activity context, such as a service or receiver,
        // requires the new-task flag, so callers outside an activity pass true.
        if (newTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ctx.startActivity(intent);
    }

    public static void openWidgetIntentForResult(Activity ctx, int widgetId, int pendingMessage) {
        ctx.startActivityForResult(IntentFactory.contactIntent(ctx, widgetId), pendingMessage);
    }

    public static void openBookmarkSettingsForResult(Activity ctx, int widgetId, int pendingMessage, String position) {
        ctx.startActivityForResult(buildEditIntent(ctx, ActivityBookmarkSettings.class, widgetId, position), pendingMessage);
    }


    public static void openGroupSettingsForResult(Activity ctx, int widgetId, int pendingMessage, String position) {
        ctx.startActivityForResult(buildEditIntent(ctx, ActivityGroupSettings.class, widgetId, position), pendingMessage);
    }


    public static void openLauncherSettings(Context ctx, int widgetId, String position) {
        ctx.startActivity(buildEditIntent(ctx, ActivityLauncherSettings.class, widgetId, position));
    }

    public static void openLauncherSettingsForResult(Activity ctx, int widgetId, int pendingMessage, String position) {
        ctx.startActivityForResult(buildEditIntent(ctx, ActivityLauncherSettings.class, widgetId, position), pendingMessage);
    }


    public static void openButtonSettings(Context ctx, int widgetId, String position) {
        ctx.startActivity(buildEditIntent(ctx, ActivityButtonSettings.class, widgetId, position));
    }

    public static void openButtonSettingsForResult(Activity ctx, int widgetId, int pendingMessage, Uri uri, String position) {
        Intent intent = buildEditIntent(ctx, ActivityButtonSettings.class, widgetId, position);
        // The contact URI extra is added only when a URI is given, so the settings screen sees no
        // such extra otherwise.
        if (uri != null) {
            intent.putExtra("com.torlatra.awidget.contactUri", uri);
        }

        ctx.startActivityForResult(intent, pendingMessage);
    }

    public static void selectContacts(Activity ctx, int pendingMessage) {
        // Unlike the settings screens, contact selection receives no widget id or position.
        ctx.startActivityForResult(new Intent(ctx, ActivitySelectContacts.class), pendingMessage);
    }

    public static void pickContact(Activity ctx, int pendingMessage) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // ACTION_PICK with the contact directory type opens the system contact picker, which
        // returns the chosen contact's URI to onActivityResult under pendingMessage.
        intent.setType("vnd.android.cursor.dir/contact");

        ctx.startActivityForResult(intent, pendingMessage);
    }

    private static Intent buildEditIntent(Context ctx, Class<?> activityClass, int widgetId, String position) {
        Intent intent = new Intent(ctx, activityClass);
        // Each screen built through this helper receives ACTION_EDIT plus the widget id and
        // position extras under these keys.
        intent.setAction(Intent.ACTION_EDIT);
        intent.putExtra("com.torlatra.awidget.appWidgetId", widgetId);
        intent.putExtra("com.torlatra.awidget.widgetPos", position);

        return intent;
    }
}
