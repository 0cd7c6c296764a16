/*
 * Tests ActivityRate's due rule through the times and counts kept in the default shared
 * preferences. setDaysAgo backdates a stored time. answer shows the request, builds the started
 * ActivityRate and clicks one button of its dialog. The first test walks through install age, the
 * later answer and the never answer. The second makes the request due by tap count, then checks
 * that rating opens the store page and ends further requests.
 */
package com.torlatra.awidget.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.Time;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.Seeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** Job 21: the rating request is due after a week, and each answer ends or delays it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRateTest {
    private final Kernel kernel = Seeds.kernel();
    /**
     * Records the activities started from the kernel, read back with getNextStartedActivity.
     */
    private final ShadowApplication app = shadowOf(kernel);

    /**
     * Stores an RFC 3339 time under "APP_" + key, set back the given days and one minute more, so
     * the gap is just past the whole days: 8 days and 1 minute for the week check.
     */
    private void setDaysAgo(String key, int days) {
        Time time = new Time();
        time.setToNow();
        time.monthDay -= days;
        time.minute -= 1;
        // normalize carries a negative day or minute into the earlier month or hour.
        time.normalize(false);
        // commit writes at once, before showIfDue reads the value.
        PreferenceManager.getDefaultSharedPreferences(kernel).edit()
                .putString("APP_" + key, time.format3339(false)).commit();
    }

    /** Shows the due request and answers it with the given dialog button. */
    private void answer(int button) {
        // The request must start ActivityRate; elsewhere, a null from getNextStartedActivity means
        // not due.
        ActivityRate.showIfDue(kernel);
        Intent request = app.getNextStartedActivity();
        assertEquals(ActivityRate.class.getName(), request.getComponent().getClassName());
        Robolectric.buildActivity(ActivityRate.class, request).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Idled so the button's effects have run before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dueAfterAWeekLaterWaitsAMonthNeverEnds() {
        ActivityRate.showIfDue(kernel);
        // A fresh install is not due.
        assertNull(app.getNextStartedActivity());

        setDaysAgo("FirstInstallationTime", 8);
        // Eight days make the request due; the neutral button is the later answer.
        answer(DialogInterface.BUTTON_NEUTRAL);
        ActivityRate.showIfDue(kernel);
        assertNull(app.getNextStartedActivity());
        // The month runs from the "later" answer, not from installation.
        setDaysAgo("FirstInstallationTime", 31);
        ActivityRate.showIfDue(kernel);
        assertNull(app.getNextStartedActivity());

        // 31 days after the later answer the request is due again, and the negative answer ends it
        // for good.
        setDaysAgo("RateLaterTime", 31);
        answer(DialogInterface.BUTTON_NEGATIVE);
        ActivityRate.showIfDue(kernel);
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void tapsSinceUpdateMakeItDueAndRateOpensTheStorePage() {
        // The count is kept as a string; 50 taps since the last update make the request due with
        // no install age set.
        PreferenceManager.getDefaultSharedPreferences(kernel).edit().putString("APP_CountTapsFromLastUpdate", "50").commit();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The positive answer opens the market page of this package.
        assertEquals("market://details?id=" + kernel.getPackageName(), app.getNextStartedActivity().getDataString());
        ActivityRate.showIfDue(kernel);
        assertNull(app.getNextStartedActivity());
    }
}
