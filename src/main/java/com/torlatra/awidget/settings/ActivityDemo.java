/*
 * Shows a full-screen preview of a widget. onCreate builds an ItemLayout from a rectangle passed
 * in the intent extras, or from a square just below the title bar, then wraps it in a RenderView
 * that becomes the content view. onResume turns drawing back on and attaches a click listener.
 * When animation is allowed and an accelerometer is available, it also forwards shake events to
 * the view. onPause undoes these steps and cancels the timer task. startAnimation creates one
 * AnimationController on first use and schedules an AnimationTask on a Timer every 40 ms; a
 * non-null animTask means a schedule is already running.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.WidgetFactory;
import com.torlatra.awidget.WidgetTypes;
import com.torlatra.awidget.animation.AnimationController;
import com.torlatra.awidget.animation.AnimationTask;
import com.torlatra.awidget.external.AccelerometerManager;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.render.ItemLayout;
import com.torlatra.awidget.render.RenderView;
import com.torlatra.awidget.utils.MiscUtils;
import com.torlatra.awidget.utils.WindowUtils;

import java.util.Timer;

public class ActivityDemo
    extends Activity
{
    // data
    private ItemLayout widgetView;
    private RenderView demoView;
    private WidgetModel settingsKernel;
    private AnimationController animator;
    private DemoFrameListener frameListener;
    /**
     * When true, onResume restarts the animation through startAnimation(false) after drawing is
     * re-enabled.
     */
    boolean pendingStart = false;

    /**
     * Non-null only while a timer schedule is active; onPause cancels it and sets it back to null,
     * so the next startAnimation creates a fresh Timer.
     */
    private AnimationTask animTask = null;

    final void startAnimation(boolean needDelay)
    {
        // keep the view from falling idle:
        demoView.resetIdle();

        // If a task is already running, a repeated call only resets the idle state and may call
        // start(), so timers never stack.
        if (animTask == null)
        {
            // The controller is kept across pauses and reused, so isAnimationAllowed() is read
            // only once, when the controller is first built.
            if (animator == null)
            {
                // begin processing every frame:
                animator =
                    new AnimationController(demoView, widgetView, new ActivityFinishCallback(this), isAnimationAllowed());
            }

            // Clear the cancelled flag before scheduling, because the controller may be reused
            // from an earlier schedule.
            animator.setCancelled(false);

            // Invoke the callbacks at some interval:
            Timer timer = new Timer();
            animTask = new AnimationTask(animator, timer);
            // 40 ms == 25 fps
            timer.scheduleAtFixedRate(animTask, 1, 40);
        }

        // animTask is always set by this point, so only needDelay decides whether start() runs;
        // onResume passes false.
        if (needDelay && animTask != null)
        {
            animTask.start();
        }
    }

    private boolean isAnimationAllowed()
    {
        // The same result is handed to the AnimationController when it is created and decides
        // whether onResume starts shake listening.
        return settingsKernel.isVisible()
            || ((settingsKernel.isSelected() && WidgetTypes.isTypeEnabled(
                settingsKernel.getCount()) && settingsKernel.isActive()));
    }

    private void disableTransition()
    {
        // Passing 0 for both the enter and the exit animation suppresses the window transition;
        // onCreate and onPause both call this, so the demo opens and closes without one.
        overridePendingTransition(0, 0);
    }

    // methods
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Kernel.debugLog("ActivityDemo: onCreate.1");

        // Disable any window transition animation.
        disableTransition();

        Kernel kernel = Kernel.getInstance(this);
        settingsKernel = kernel.getSettingsListener();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // see if the key position was passed:
        String keyPos = extras.getString("com.torlatra.awidget.widgetPos");
        Rect rect;

        // The default rectangle starts below the title bar.
        int offset = WindowUtils.getTitleBarHeight(this);

        // Without a passed position, use a square as wide as the link width whose top sits offset
        // pixels down. For example, a width of 200 and an offset of 50 give Rect(0, 50, 200, 250).
        if (keyPos == null)
        {
            int width = kernel.getLinkWidth();
            rect = new Rect(0, offset, width, width + offset);
        }
        else
        {
            // A passed position string is turned back into a Rect by MiscUtils.stringToRect.
            rect = MiscUtils.stringToRect(keyPos);
        }

        // create the widget layout:
        widgetView =
            new ItemLayout(rect, this, WidgetFactory.createIconLoader(kernel, settingsKernel, (WidgetDefinition) null),
                WindowUtils.getTitleBarHeight(this), 0);

        // create the view that renders the widget:
        demoView = new RenderView(this, widgetView, new WeakDemoRefreshTask(this));

        // overwrite contents
        setContentView(demoView);

        Kernel.debugLog("ActivityDemo: onCreate.2");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        Kernel.debugLog("ActivityDemo: onPause.1");
        super.onPause();

        // Disable any window transition animation.
        disableTransition();

        // force drawing to halt:
        if (demoView != null)
        {
            // Stop drawing and drop the click listener; onResume restores both.
            demoView.setStopped(true);
            demoView.setOnClickListener(null);
        }

        if (animTask != null)
        {
            // Cancel and forget the task so that startAnimation will build a new Timer after
            // resuming.
            animTask.cancel();
            animTask = null;
        }

        if (widgetView != null)
        {
            widgetView.reset();
        }

        // Stop only if listening, which mirrors the conditional start in onResume.
        if (AccelerometerManager.isListening())
        {
            AccelerometerManager.stopListening();
        }

        Kernel.debugLog("ActivityDemo: onPause.2");
    }

    @Override
    protected void onResume()
    {
        Kernel.debugLog("ActivityDemo: onResume.1");
        super.onResume();

        // resume tilt listening:
        if (isAnimationAllowed() && AccelerometerManager.isAvailable())
        {
            // A new listener is created on each resume; it holds the view only weakly.
            frameListener = new DemoFrameListener(demoView);
            AccelerometerManager.startListening(frameListener);
        }

        demoView.setOnClickListener(new DemoApplyListener(this));

        // allow to continue drawing:
        if (demoView != null)
        {
            demoView.setStopped(false);
            // force a redraw
            demoView.redraw(true);
        }

        if (pendingStart)
        {
            startAnimation(false);
        }

        Kernel.debugLog("ActivityDemo: onResume.2");
    }

    @Override
    protected void onStop()
    {
        Kernel.debugLog("ActivityDemo: onStop.1");
        super.onStop();

        // Drops the layout reference; onPause checks for null before calling reset on it.
        widgetView = null;

        Kernel.debugLog("ActivityDemo: onStop.2");
    }
}
