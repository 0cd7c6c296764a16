/*
 * Runs an AnimationController on a java.util.Timer: each tick calls update, and cancel stops both
 * this task and its whole timer.
 */
package com.torlatra.awidget.animation;

import com.torlatra.awidget.Kernel;

import java.util.Timer;
import java.util.TimerTask;

public class AnimationTask extends TimerTask {
    public final AnimationController controller;
    private final Timer timer;

    public AnimationTask(AnimationController controller, Timer timer) {
        this.controller = controller;
        this.timer = timer;
    }

    public final void start() {
        controller.start();
    }

    @Override
    public boolean cancel() {
        // Flagging the controller first makes any update that runs afterwards return at once.
        controller.setCancelled(true);
        boolean result = super.cancel();
        timer.cancel();
        timer.purge();
        return result;
    }

    @Override
    public void run() {
        // Exceptions are reported rather than thrown, because an exception escaping run would end
        // the timer's thread.
        try {
            controller.update();
        } catch (Exception e) {
            Kernel.reportException(e, 1);
        }
    }
}
