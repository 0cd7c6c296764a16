/*
 * Handles the negative button of the same statistics question: it stores the refusal through the
 * kernel's preference override and starts no session.
 */
package com.torlatra.awidget.analytics;

import android.content.DialogInterface;

import com.torlatra.awidget.ActivityMain;
import com.torlatra.awidget.Kernel;

final class OptOutListener implements DialogInterface.OnClickListener {


    final Kernel kernel;
    final ActivityMain activity;

    OptOutListener(Kernel kernel, ActivityMain activity) {
        this.kernel = kernel;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        kernel.getPrefsOverride().setTrackAppUsage(activity, false);
    }
}
