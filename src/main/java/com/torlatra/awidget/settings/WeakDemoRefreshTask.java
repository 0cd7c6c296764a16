/*
 * Timer task that restarts the demo animation; it holds the activity only weakly, so a pending
 * timer does not keep it reachable, and does nothing once it is gone.
 */
package com.torlatra.awidget.settings;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

class WeakDemoRefreshTask extends TimerTask {

    private WeakReference<ActivityDemo> demoRef;

    public WeakDemoRefreshTask(ActivityDemo activityDemo) {
        demoRef = new WeakReference<ActivityDemo>(activityDemo);
    }

    @Override
    public void run() {
        ActivityDemo runningDemo = demoRef.get();
        if (runningDemo != null) {
            runningDemo.pendingStart = true;
            runningDemo.startAnimation(true);
        }
    }
}
