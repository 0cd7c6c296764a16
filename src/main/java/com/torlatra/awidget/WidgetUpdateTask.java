/*
 * Drains UpdateService's queue one id at a time, redrawing a widget through AWidgetProvider only
 * when the preferences hold a WidgetType for it. A failure on one id is reported with code 17 and
 * the loop continues with the next.
 */
package com.torlatra.awidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

class WidgetUpdateTask implements Runnable {
    private final Context context;

    public WidgetUpdateTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AppWidgetManager wm = AppWidgetManager.getInstance(context);
        PreferencesStore ps = new PreferencesStore(context);
        while (UpdateService.hasPendingWidgets()) {
            try {
                int widgetId = UpdateService.takeNextWidgetId();
                String widgetType = ps.getEntryValue(context, widgetId, "WidgetType");
                // An id without a stored WidgetType is taken off the queue and not redrawn.
                if (widgetType != null) {
                  AWidgetProvider.updateWidget(context, widgetId, wm);
                }
            } catch (Exception e) {
                Kernel.reportException(e, 17);
            }
        }
    }
}
