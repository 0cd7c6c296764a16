/*
 * Opens the EnterSocialAppUid screen when clicked, passing on the stored mode together with true
 * and 100.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;
import android.view.View;

import com.torlatra.awidget.parts.EnterSocialAppUid;

final class FacebookClickListener implements View.OnClickListener {
    final Activity       activity;
    /**
     * Receives sizeType from ImageSelectHelper.setupDialog.
     */
    final int            mode;

    FacebookClickListener(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        EnterSocialAppUid.start(activity, mode, true, 100);
    }
}
