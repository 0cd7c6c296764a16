/*
 * Checks how MultiTouchHandler and SwipeGestureHelper turn synthetic touch sequences into
 * SwipeType values. swipe places fingers 100 px apart and moves each by the same offset. gesture
 * sends a down event per finger at the start positions, then one up event at the end positions,
 * and returns what the listener recorded. The seen field is shared between the listener and
 * gesture and is reset before each gesture, so null means nothing was reported.
 */
package com.torlatra.awidget.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.Seeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Gesture recognition: direction thresholds, finger counts, pinch and zoom, the on/off setting. */
@RunWith(RobolectricTestRunner.class)
public class SwipeRecognitionTest {
    private SwipeType seen;
    /**
     * Records the last reported type; returning true tells the caller the gesture was handled.
     */
    private final SwipeListener listener = (type, ms) -> { seen = type; return true; };

    /** One finger from (300, 600); the other fingers 100 px to the right of each other, moved alike. */
    private SwipeType swipe(int fingers, float dx, float dy) {
        // Positions are interleaved as x, y per finger. With 2 fingers, start is {300, 600, 400,
        // 600}.
        float[] start = new float[2 * fingers], end = new float[2 * fingers];
        for (int i = 0; i < fingers; i++) {
            start[2 * i] = 300 + 100 * i;
            start[2 * i + 1] = 600;
            end[2 * i] = start[2 * i] + dx;
            end[2 * i + 1] = 600 + dy;
        }
        // A new handler for every swipe, so no state is carried between gestures.
        return gesture(new MultiTouchHandler(null, listener)::onTouchEvent, start, end);
    }

    /**
     * Lets both MultiTouchHandler.onTouchEvent and SwipeGestureHelper.handleTouch be fed through
     * one method.
     */
    interface Sink { boolean onTouchEvent(MotionEvent e); }

    /** DOWN and POINTER_DOWNs at start, then the last finger's UP (or POINTER_UP) at end. */
    SwipeType gesture(Sink sink, float[] start, float[] end) {
        seen = null;
        int n = start.length / 2;
        for (int i = 1; i <= n; i++) {
            // Finger i's event carries i pointers. For i > 1, the new pointer's index, i - 1, is
            // shifted into the action; the second finger gives ACTION_POINTER_DOWN with index 1.
            int down = i == 1 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_POINTER_DOWN | ((i - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            sink.onTouchEvent(Seeds.touches(0, down, i, start));
        }
        // Only the last finger lifts, and its event carries all n pointers at their end positions.
        // With 3 fingers this is ACTION_POINTER_UP with index 2.
        int up = n == 1 ? MotionEvent.ACTION_UP
                : MotionEvent.ACTION_POINTER_UP | ((n - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        sink.onTouchEvent(Seeds.touches(0, up, n, end));
        return seen;
    }

    @Test
    public void oneFingerDirectionsAndThresholds() {
        // 150 px counts as a swipe, while 120 and 119 px do not. A sideways drift of 50 or 60 px
        // still leaves the main direction.
        assertEquals(SwipeType.SWIPE_1_UP, swipe(1, 0, -150));
        assertEquals(SwipeType.SWIPE_1_DOWN, swipe(1, 50, 150));
        assertEquals(SwipeType.SWIPE_1_TO_LEFT_UP, swipe(1, -150, -150));
        assertEquals(SwipeType.SWIPE_1_TO_RIGHT_DOWN, swipe(1, 150, 150));
        assertEquals(SwipeType.SWIPE_1_LEFT, swipe(1, -150, 60));
        assertEquals(SwipeType.SWIPE_1_RIGHT, swipe(1, 150, -60));
        // Too steep for a sideways swipe, too short to count vertically.
        assertNull(swipe(1, -150, 80));
        // Too short.
        assertNull(swipe(1, 119, 0));
        assertNull(swipe(1, 0, -120));
    }

    @Test
    public void fingerCountsPickTheirOwnSwipes() {
        assertEquals(SwipeType.SWIPE_2_RIGHT, swipe(2, 150, 0));
        assertEquals(SwipeType.SWIPE_2_TO_LEFT_UP, swipe(2, -150, -150));
        assertEquals(SwipeType.SWIPE_3_DOWN, swipe(3, 0, 150));
        assertEquals(SwipeType.SWIPE_3_LEFT, swipe(3, -150, 0));
        assertEquals(SwipeType.SWIPE_4_UP, swipe(4, 0, -150));
        assertEquals(SwipeType.SWIPE_4_TO_RIGHT_DOWN, swipe(4, 150, 150));
        // Two fingers up only when both move: one finger left behind is no swipe.
        assertNull(gesture(new MultiTouchHandler(null, listener)::onTouchEvent,
                new float[]{300, 600, 400, 600}, new float[]{300, 450, 400, 600}));
    }

    @Test
    public void zoomAndPinchNeedTheDistanceDoubledOrHalved() {
        // One handler serves all three gestures, each starting with a fresh DOWN.
        MultiTouchHandler h = new MultiTouchHandler(null, listener);
        float[] start = {300, 600, 400, 600};
        // The finger distance goes from 100 to 201, just over double. The next line goes to 49,
        // just under half. 150 is neither, so no scale is reported.
        assertEquals(SwipeType.SCALE_ZOOM, gesture(h::onTouchEvent, start, new float[]{250, 600, 451, 600}));
        assertEquals(SwipeType.SCALE_PINCH, gesture(h::onTouchEvent, start, new float[]{326, 600, 375, 600}));
        assertNull(gesture(h::onTouchEvent, start, new float[]{280, 600, 430, 600}));
    }

    @Test
    public void gesturesSettingSwitchesRecognitionOnAndOff() {
        GestureDetector.OnGestureListener taps = new GestureDetector.SimpleOnGestureListener();
        // Two fingers that both move up 200 px.
        float[] start = {300, 600, 400, 600}, end = {300, 400, 400, 400};
        assertNull(gesture(helper(false, taps)::handleTouch, start, end));
        assertEquals(SwipeType.SWIPE_2_UP, gesture(helper(true, taps)::handleTouch, start, end));
    }

    /** Stores APP_EnableGestures as the app settings screen does, then builds the helper. */
    private SwipeGestureHelper helper(boolean enabled, GestureDetector.OnGestureListener taps) {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously. Kernel's prefs override is then told the key changed,
        // before the helper is built, so the two helpers see different settings.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("APP_EnableGestures", enabled).commit();
        Kernel.getInstance(app).getPrefsOverride().onSettingChanged("APP_EnableGestures");
        return new SwipeGestureHelper(app, taps, listener);
    }
}
