package com.torlatra.awidget.promo;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.torlatra.awidget.AWidgetProvider;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.WidgetPreferences;
import com.torlatra.awidget.WidgetTypes;

import org.robolectric.RuntimeEnvironment;

/** Seeds for the configure and limit tests: placed widgets, the pro package, list row clicks. */
public final class LimitSeeds {
    public static Kernel kernel() {
        return (Kernel) RuntimeEnvironment.getApplication();
    }

    /** Places a widget of the provider on the home screen; kind -1 leaves it unconfigured. */
    public static void placeWidget(int id, int kind) {
        Context context = kernel();
        shadowOf(AppWidgetManager.getInstance(context)).bindAppWidgetId(id, new ComponentName(context, AWidgetProvider.class));
        if (kind >= 0)
            new WidgetPreferences(kernel(), id).setStringValue(context, "WidgetType", WidgetTypes.typeToCode(kind));
    }

    /** Installs the pro package with a launcher activity, as Kernel.checkProInstalled looks for it. */
    public static void installPro() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Kernel.PRO_PAKAGE_NAME);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = Kernel.PRO_PAKAGE_NAME;
        info.activityInfo.name = Kernel.PRO_PAKAGE_NAME + ".Start";
        shadowOf(kernel().getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    /** Taps row `position` of a list screen built on SingleChoiceAdapter. */
    public static void clickRow(android.app.ListActivity activity, int position) {
        View row = activity.getListAdapter().getView(position, null, activity.getListView());
        row.performClick();
    }
}
