/*
 * Stand-in for the analytics service that Analytics starts (a tracking service that cannot be
 * had here): it sends nothing and writes sessions and events to android.util.Log.
 */
package com.apsalar.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class b {
    private static final String TAG = "Analytics";

    private b() {
    }

    /** Starts a session. */
    public static void a(Context context, String key, String secret) {
        Log.i(TAG, "session started for " + context.getPackageName());
    }

    /** Records an event with its name and value pairs. */
    public static void a(String name, Object... values) {
        Log.i(TAG, name + " " + Arrays.toString(values));
    }
}
