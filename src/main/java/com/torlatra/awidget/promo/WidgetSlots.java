package com.torlatra.awidget.promo;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.SparseIntArray;

import com.torlatra.awidget.AWidgetProvider;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.PreferencesStore;
import com.torlatra.awidget.WidgetTypes;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.utils.MiscUtils;

/**
 * Counts the widgets of each kind on the home screen. The free version keeps
 * FREE_WIDGETS_PER_KIND widgets of one kind without the ad banner; the pro version has no limit.
 */
public class WidgetSlots {
    public static final int FREE_WIDGETS_PER_KIND = 1;

    /**
     * True for pro, else while fewer than FREE_WIDGETS_PER_KIND widgets of this kind are stored.
     * Only committed WidgetType values count, so the widget being configured is not counted.
     */
    public static boolean canAddWidget(Context context, int kind) {
        Kernel kernel = Kernel.getInstance(context);
        kernel.checkProInstalled();
        if (kernel.isPro()) {
            return true;
        }
        return countWidgets(context).get(kind) < FREE_WIDGETS_PER_KIND;
    }

    public static void reportWidgetState(Context context) {
        Kernel kernel = Kernel.getInstance(context);
        Analytics.trackCountWidgets(countWidgets(context), MiscUtils.getVersionCode(context), kernel.getLicenseLevel());
    }

    /**
     * Keys are widget kinds; a placed widget with no stored WidgetType (never configured) counts
     * under -1.
     */
    private static SparseIntArray countWidgets(Context context) {
        SparseIntArray counts = new SparseIntArray();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, AWidgetProvider.class));
        PreferencesStore store = new PreferencesStore(context);
        for (int id : ids) {
            String type = store.getEntryValue(context, id, "WidgetType");
            int kind = (type == null || type.length() == 0) ? -1 : WidgetTypes.typeFromCode(type);
            counts.put(kind, counts.get(kind) + 1);
        }
        return counts;
    }
}
