/*
 * Stand-in for the crash reporter that Kernel starts (a reporting service that cannot be had
 * here): it sends nothing and writes what it is given to android.util.Log.
 */
package com.a.a;

import android.content.Context;
import android.util.Log;

public final class d {
    private static final String TAG = "CrashReporter";

    private d() {
    }

    /** Starts the reporter for the application. */
    public static void a(Context context) {
        Log.i(TAG, "started for " + context.getPackageName());
    }

    /** Reports a caught exception. */
    public static void a(Throwable error) {
        Log.w(TAG, "exception", error);
    }

    /** Adds a line to the report's log. */
    public static void c(String line) {
        Log.i(TAG, line);
    }
}
