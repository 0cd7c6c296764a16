package com.torlatra.awidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.torlatra.awidget.cache.AtlasHandle;
import com.torlatra.awidget.parts.CustomImages;
import com.torlatra.awidget.utils.MiscUtils;

/**
 * The home-screen widget. Each widget shows its rendered bitmap; a tap comes back here as a
 * broadcast and goes to the kernel's TapTimeoutHandler, which calls makeAction after one or two
 * taps.
 */
public class AWidgetProvider extends AppWidgetProvider
{
    private static final String ACTION_UPDATE_WIDGET = "com.torlatra.awidget.UPDATE_WIDGET_CONTEXT";
    private static final String ACTION_TAP = "com.torlatra.awidget.WIDGET_TAP";

    /**
     * Puts the widget's bitmap into its views. The click intent carries the widget id, and its data
     * URI differs per widget so that each widget keeps its own PendingIntent.
     */
    public static void updateWidget(Context context, int widgetId, AppWidgetManager manager)
    {
        Kernel kernel = Kernel.getInstance(context);
        WidgetBitmapHolder holder = new WidgetBitmapHolder(widgetId, kernel);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        views.setImageViewBitmap(R.id.widget_image, holder.getBitmap());

        Intent tapIntent = new Intent(context, AWidgetProvider.class);
        tapIntent.setAction(ACTION_TAP);
        tapIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        tapIntent.setData(Uri.parse("com.torlatra.awidget.AppWidgetProvider://widget/" + widgetId));
        // Mutable, so the launcher can add the widget's source bounds to the intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
        views.setOnClickPendingIntent(R.id.widget_image, PendingIntent.getBroadcast(context, widgetId, tapIntent, flags));

        manager.updateAppWidget(widgetId, views);
    }

    /**
     * A single tap runs the default shortcut when SwapTapDTap is set, a double tap when it is not;
     * every other tap opens ActivityMain over the widget's rect.
     */
    public static void makeAction(Kernel kernel, int widgetId, Rect coords, boolean single)
    {
        // Counts the taps since the last update (setting 28), which ActivityRate reads.
        SettingsStore settings = kernel.getPrefsOverride();
        settings.setIntegerSetting(28, settings.getCountTapsFromUpdate() + 1);
        WidgetPreferences preferences = new WidgetPreferences(kernel, widgetId);
        boolean hasDefault = !WidgetStateChecker.hasNoDefaultShortcut(kernel, preferences);
        boolean swapped = WidgetStateChecker.isShortcutFlagSet(kernel, preferences);

        if (hasDefault && single == swapped)
        {
            WidgetDefinition widget = WidgetFactory.createWidget(kernel, widgetId);
            Integer itemId = widget == null ? null : widget.getLabelTitleFormat(kernel);
            LauncherItem item = itemId == null ? null : widget.buildItem(kernel, itemId.intValue());
            if (item != null)
            {
                WidgetFactory.performAction(kernel, item, widget, true, true);
                return;
            }
        }

        Intent intent = new Intent(kernel, ActivityMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.torlatra.awidget.appWidgetId", widgetId);
        intent.putExtra("com.torlatra.awidget.widgetPos", MiscUtils.rectToString(coords == null ? new Rect() : coords));
        kernel.startActivity(intent);
    }

    /**
     * The first widget placed turns UpdateService's worker threads on; once the last one is gone
     * a start updates on its own thread and stops.
     */
    @Override
    public void onEnabled(Context context)
    {
        UpdateService.setEnabled(true);
    }

    @Override
    public void onDisabled(Context context)
    {
        UpdateService.setEnabled(false);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        UpdateService.enqueueWidgetIds(appWidgetIds);
        context.startService(new Intent(context, UpdateService.class));
    }

    /**
     * UPDATE_WIDGET_CONTEXT carries the id as the widget_id query parameter of its data URI, -1 for
     * every widget.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (ACTION_UPDATE_WIDGET.equals(action))
        {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int widgetId = Integer.parseInt(intent.getData().getQueryParameter("widget_id"));
            onUpdate(context, manager, widgetId == -1
                    ? manager.getAppWidgetIds(new ComponentName(context, AWidgetProvider.class))
                    : new int[] { widgetId });
        }
        else if (ACTION_TAP.equals(action))
        {
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            Kernel.getInstance(context).getPartsAt().onTap(widgetId, intent.getSourceBounds());
        }
        else
        {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        Kernel kernel = Kernel.getInstance(context);
        for (int widgetId : appWidgetIds)
        {
            PreferencesStore.clearAllForSlot(context, widgetId);
            AtlasHandle.clearWidgetCache(kernel, widgetId);
            CustomImages.deleteCustomImages(kernel, widgetId);
        }
    }
}
