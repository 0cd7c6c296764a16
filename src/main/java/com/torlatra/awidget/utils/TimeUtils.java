/*
 * Date helpers on android.text.format.Time: daysSince counts whole days from an RFC 3339 timestamp
 * to now, and getCurrentTime3339 produces such a timestamp.
 */
package com.torlatra.awidget.utils;

import android.text.format.Time;

import com.torlatra.awidget.Kernel;

public class TimeUtils {

    public static int daysSince(String version) {
        try {
            final Time today = new Time();
            today.setToNow();
            final Time hardwarePresentedTime = new Time();
            hardwarePresentedTime.parse3339(version);

            final long diffMillis = today.toMillis(false) - hardwarePresentedTime.toMillis(false);
            // 86400000 ms is one day, and the division truncates, so 36 hours gives 1. A parse
            // failure is reported and returns -1.
            return (int)(diffMillis / 86400000L);
        } catch (Exception ex) {
            Kernel.reportExceptionWithContext(ex, 57, version);
        }
        return -1;
    }

    public static String getCurrentTime3339() {
        Time t = new Time();
        t.setToNow();
        return t.format3339(false);
    }

}
