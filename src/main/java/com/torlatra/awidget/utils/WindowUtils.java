/*
 * Supplies heights for the area above an activity's content, plus the screen orientation. One
 * height is stored as a string preference under "TitleBarHeight". Another is read from the
 * window's visible display frame, falling back to a fixed pixel value chosen by screen density.
 */
package com.torlatra.awidget.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Window;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.PreferenceKeys;

public class WindowUtils {

    /**
     * Returns 0 when the preference is missing or unparsable; parse failures are reported with
     * code 56.
     */
    public static int getTitleBarHeight(Activity activity) {
        int iHeight = 0;
        String strValue = PreferenceKeys.getStringPref(activity, "TitleBarHeight");
        if (strValue != null) {
            try {
                iHeight = Integer.parseInt(strValue);
            } catch (Exception e) {
                Kernel.reportException(e, 56);
            }
        }
        return iHeight;
    }

    public static void setTitleBarHeight(Activity activity, int iHeight) {
        PreferenceKeys.removePref(activity, "TitleBarHeight");// Delete old keys
        PreferenceKeys.putStringPref(activity, "TitleBarHeight", String.valueOf(iHeight));
    }

    /**
     * rect.top is the pixel row where the visible frame starts, so it measures what occupies the
     * screen above it. When there is no window, the density-based default is used instead.
     */
    public static int getVisibleTopOffset(Activity activity) {
        int iHeightResult;
        Rect rect = new Rect();
        Window window = activity.getWindow();
        if (window != null) {
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            iHeightResult = rect.top;
        } else {
            iHeightResult = getDefaultTitleBarHeight(activity);
        }
        return iHeightResult;
    }

    /**
     * Medium density maps to 25, high to 38 and xhigh to 50. Any other density, such as low or
     * xxhigh, gets 19.
     */
    public static int getDefaultTitleBarHeight(Activity activity) {
        final int iDefaultHeight = 19;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                return 25;
            case DisplayMetrics.DENSITY_HIGH:
                return 38;
            case DisplayMetrics.DENSITY_XHIGH:
                return 50;
            default:
                return iDefaultHeight;
        }
    }

    /**
     * Only ORIENTATION_PORTRAIT yields true; landscape and undefined orientations yield false.
     */
    public static boolean isPortrait(Activity act) {
        Configuration config = act.getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

}
