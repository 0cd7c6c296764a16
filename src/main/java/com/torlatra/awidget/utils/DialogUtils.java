/*
 * Builds AlertDialog builders that always use the theme returned by Kernel.getDialogTheme, for a
 * consistent dialog look.
 */
package com.torlatra.awidget.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.torlatra.awidget.Kernel;

public class DialogUtils {

    /**
     * Creates AlertDialog.Builder with the application's dialog theme
     */
    @SuppressWarnings("deprecation")
    public static final AlertDialog.Builder createAlertDialogBuilder(Context context) {
        return new AlertDialog.Builder(context, Kernel.getDialogTheme());
    }
}
