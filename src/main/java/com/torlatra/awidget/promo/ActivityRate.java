/*
 * Decides when to ask for a store rating and records the answer. The static showIfDue reads the
 * stored status and starts this activity; the activity shows a three-button dialog, and each
 * button or a cancel goes through answer, which logs the change to Analytics, stores the new
 * status and, for "later", the current time.
 */
package com.torlatra.awidget.promo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.PreferenceKeys;
import com.torlatra.awidget.R;
import com.torlatra.awidget.SettingsStore;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.helpers.IntentLauncher;
import com.torlatra.awidget.utils.DialogUtils;
import com.torlatra.awidget.utils.TimeUtils;

/**
 * Asks for a rating on the store page. The answer is kept in the setting RateRequestStatus: absent
 * (0) never asked, 1 rated, 2 later, 3 never. Rated and never end the requests. The time of a
 * "later" answer is kept in RateLaterTime.
 */
public class ActivityRate extends Activity implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    /**
     * The status is read and written through this int key of SettingsStore, while the "later" time
     * is a named preference written straight to the default SharedPreferences in answer.
     */
    private static final int KEY_RATE_REQUEST_STATUS = 27;
    private static final int STATUS_RATED = 1;
    private static final int STATUS_LATER = 2;
    private static final int STATUS_NEVER = 3;
    private static final String KEY_LATER_TIME = "RateLaterTime";

    private static final int DAYS_BEFORE_REQUEST = 7;
    private static final int DAYS_BEFORE_REPEAT = 30;
    private static final int TAPS_BEFORE_REQUEST = 50;

    /**
     * Due a week after installation or after enough taps since the last update; after "later",
     * once a month has passed since that answer.
     */
    public static void showIfDue(Kernel kernel) {
        SettingsStore store = kernel.getPrefsOverride();
        int status = readStatus(store);
        boolean due;
        // Example: "later" given 29 days ago is not due, but at 30 days it is. With no answer yet,
        // 3 days since installation and 50 taps is due. Status 1 or 3 is never due, since neither
        // branch can become true for it.
        if (status == STATUS_LATER)
            due = store.getDaysSince(KEY_LATER_TIME) >= DAYS_BEFORE_REPEAT;
        else
            due = status == 0 && (store.getFirstInstallationDays() >= DAYS_BEFORE_REQUEST
                    || store.getCountTapsFromUpdate() >= TAPS_BEFORE_REQUEST);
        if (due) {
            Intent intent = new Intent(kernel, ActivityRate.class);
            // Needed because the activity is started from the Kernel, not from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            kernel.startActivity(intent);
        }
    }

    private static int readStatus(SettingsStore store) {
        String value = store.getStringSetting(KEY_RATE_REQUEST_STATUS);
        try {
            // A missing or non-numeric value counts as never asked, so the request can come again.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogUtils.createAlertDialogBuilder(this)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, this)
                .setNeutralButton(R.string.rate_later, this)
                .setNegativeButton(R.string.rate_never, this)
                .setOnCancelListener(this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            answer(STATUS_RATED);
            IntentLauncher.openMarket(this, null);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            answer(STATUS_NEVER);
        } else {
            answer(STATUS_LATER);
        }
        finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or a touch outside the dialog also counts as "later", so the request returns after
        // DAYS_BEFORE_REPEAT days.
        answer(STATUS_LATER);
        finish();
    }

    private void answer(int status) {
        SettingsStore store = Kernel.getInstance(this).getPrefsOverride();
        Analytics.trackRate(status, Build.MODEL, Build.BOARD, readStatus(store));
        store.setIntegerSetting(KEY_RATE_REQUEST_STATUS, status);
        if (status == STATUS_LATER)
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(
                    PreferenceKeys.prefixKey(KEY_LATER_TIME), TimeUtils.getCurrentTime3339()).commit();
    }
}
