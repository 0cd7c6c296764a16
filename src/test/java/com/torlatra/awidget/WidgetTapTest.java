/*
 * Drives widget taps through AWidgetProvider.onReceive with a hand-built tap broadcast and checks
 * which activity each tap starts, read from Robolectric's queue of started activities. The kernel
 * from Seeds is the receiver's context and also supplies the TapTimeoutHandler. Its pending-task
 * flag shows whether a single tap is still waiting for a second one. No real scheduler fires the
 * timeout: the test builds a PendingTapTask itself and runs it after moving the shadow clock on,
 * so the order of tap, clock advance and run decides the outcome.
 */
package com.torlatra.awidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;

import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.parts.PendingTapTask;
import com.torlatra.awidget.parts.TapTimeoutHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Job 4: single and double taps on a widget, and the tap timing rules. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTapTest {
    /**
     * One kernel per test instance; tap() and next() both use it, so broadcasts and
     * started-activity checks see the same context.
     */
    private final Kernel kernel = Seeds.kernel();
    /**
     * Source bounds attached to every tap; left 10, top 20, right 110, bottom 120 reappear in the
     * pop-up's widgetPos extra as "10;20;110;120".
     */
    private final Rect bounds = new Rect(10, 20, 110, 120);

    private void tap(int id) {
        Intent tap = new Intent("com.torlatra.awidget.WIDGET_TAP").putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        tap.setSourceBounds(bounds);
        // The broadcast goes straight to a fresh provider instance, so no intent resolution is
        // involved.
        new AWidgetProvider().onReceive(kernel, tap);
    }

    private Intent next() {
        // Removes and returns the oldest recorded activity start, or null when none is left; the
        // tests use null to show that a tap started nothing.
        return shadowOf(kernel).getNextStartedActivity();
    }

    @Test
    public void singleTapOpensPopupDoubleTapRunsDefault() {
        int id = Seeds.newWidgetId();
        // The second argument false leaves tap order unswapped; the phone-call action is what a
        // double tap runs.
        Seeds.contactWidget(id, false, Seeds.action(ActionType.ACTION_PHONE_CALL, "5550100"));
        // The first tap opens the pop-up at once, carrying the widget id and the bounds joined
        // with semicolons.
        tap(id);
        Intent popup = next();
        assertEquals(ActivityMain.class.getName(), popup.getComponent().getClassName());
        assertEquals(id, popup.getIntExtra("com.torlatra.awidget.appWidgetId", 0));
        assertEquals("10;20;110;120", popup.getStringExtra("com.torlatra.awidget.widgetPos"));
        // A second tap while the first is pending is a double tap and fires the call directly; the
        // null check below shows the pop-up is not opened again.
        tap(id);
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100", call.getDataString());
        assertNull(next());
        // Both taps must leave nothing under the app's log tag.
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }

    @Test
    public void tapTiming() {
        // The handler comes from the same kernel the provider receives, so the test sees the
        // pending state the taps change.
        TapTimeoutHandler handler = kernel.getPartsAt();
        int plain = Seeds.newWidgetId();
        Seeds.contactWidget(plain, false);
        int swapped = Seeds.newWidgetId();
        Seeds.contactWidget(swapped, true, Seeds.action(ActionType.ACTION_SMS, "5550111"));

        // Without a default shortcut each tap opens the pop-up at once; the second is a double tap.
        tap(plain);
        assertEquals(ActivityMain.class.getName(), next().getComponent().getClassName());
        // The first tap arms a pending task even though it already opened the pop-up, so that a
        // second tap can be recognised.
        assertTrue(handler.hasPendingTask());
        tap(plain);
        assertEquals(ActivityMain.class.getName(), next().getComponent().getClassName());
        // The second tap consumes that task, leaving nothing pending.
        assertFalse(handler.hasPendingTask());

        // SwapTapDTap: a single tap waits for the double-tap interval, then runs the default shortcut.
        long lastTap = SystemClock.uptimeMillis();
        tap(swapped);
        // With the swap flag set, a single tap starts nothing yet.
        assertNull(next());
        assertTrue(handler.hasPendingTask());
        // The clock moves one second on before the task is run by hand, so the run comes after the
        // interval has passed.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        new PendingTapTask(handler, lastTap, swapped, bounds).run();
        assertEquals("smsto:5550111", next().getDataString());
        assertFalse(handler.hasPendingTask());

        // A timeout armed before a later tap is stale and does nothing.
        new PendingTapTask(handler, lastTap, swapped, bounds).run();
        assertNull(next());

        // ... and with SwapTapDTap a double tap opens the pop-up.
        tap(swapped);
        // The second quick tap cancels the wait, so only the pop-up starts and no SMS follows.
        tap(swapped);
        assertEquals(ActivityMain.class.getName(), next().getComponent().getClassName());
        assertNull(next());
    }
}
