/*
 * Starts the custom image flow on click. It first tries the crop intent and falls back to the
 * plain gallery pick when that cannot start, reporting each failure to Kernel with its own numeric
 * code.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.view.View;

import com.torlatra.awidget.Kernel;

final class CustomImageClickListener implements View.OnClickListener {

    final Activity activity;

    CustomImageClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View View) {
        try {
            ImageSelectHelper.startCropImage(activity);
        }

        catch (ActivityNotFoundException anfExc) {
            // ActivityNotFoundException is caught before the generic Exception so that a missing
            // crop handler and other failures, such as the temporary file not being created, are
            // reported under different codes; both paths then try the pick intent.
            try {
                Kernel.reportException(anfExc, 86);
                ImageSelectHelper.startPickImage(activity);
            } catch (Exception exc) {
                // A failed fallback is only reported, and the click ends there.
                Kernel.reportException(exc, 88);
            }
        }
        catch (Exception exc) {
            try {
                Kernel.reportException(exc, 87);
                ImageSelectHelper.startPickImage(activity);
            } catch (Exception exc2) {
                Kernel.reportException(exc2, 88);
            }
        }
    }
}
