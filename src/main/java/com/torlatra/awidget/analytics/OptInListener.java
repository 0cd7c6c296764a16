/*
 * Handles the positive button of the statistics question built in Analytics.initTracking: it
 * stores consent through the kernel's preference override, then calls Analytics.startSession.
 */
package com.torlatra.awidget.analytics;

import android.content.DialogInterface;

import com.torlatra.awidget.ActivityMain;
import com.torlatra.awidget.Kernel;

final class OptInListener implements DialogInterface.OnClickListener {
    final Kernel kernel;
    final ActivityMain activity;

    OptInListener(Kernel kernel, ActivityMain activity) {
        this.kernel = kernel;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        kernel.getPrefsOverride().setTrackAppUsage(activity, true);
        Analytics.startSession(activity);
    }
}
