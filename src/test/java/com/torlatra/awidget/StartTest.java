/*
 * Starts the application and its first screens: the Kernel exposes its prefs override and parts,
 * the quick start activity builds, and the configure activity for widget 7 lists at least four
 * rows, all without a log line under the app's tag.
 */
package com.torlatra.awidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 1 (start), 15 (quick start) and the widget's configure activity, as the README's start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void kernelStartsAndScreensShow() {
        Kernel kernel = (Kernel) RuntimeEnvironment.getApplication();
        assertNotNull(kernel.getPrefsOverride());
        assertNotNull(kernel.getPartsAt());

        ActivityQuickStart quick = Robolectric.buildActivity(ActivityQuickStart.class).setup().get();
        assertTrue(Seeds.configure(7).getListView().getCount() >= 4);
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }
}
