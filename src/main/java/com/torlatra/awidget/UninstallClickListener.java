package com.torlatra.awidget;

import android.app.Activity;
import android.content.DialogInterface;

import com.torlatra.awidget.utils.WidgetNavigator;

/**
 * Dialog button listener that opens the launcher settings screen for the stored widget id from the
 * stored activity, whichever button index is passed.
 */
final class UninstallClickListener implements DialogInterface.OnClickListener
{
    final Activity activity;
    final int widgetId;

    UninstallClickListener(Activity activity, int widgetId)
    {
        this.activity = activity;
        this.widgetId = widgetId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        WidgetNavigator.openLauncherSettings(activity, widgetId, null);
    }
}
