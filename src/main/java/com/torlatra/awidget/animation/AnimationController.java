/*
 * Drives one animation per timer tick: update reads progress and direction from the layout's
 * renderer, runs a two-step completion check and asks the view to redraw. A ControllerState set
 * through setChained replaces the controller's own layout and callback in both start and update.
 * The view is held weakly, so a controller that outlives its view just stops redrawing. After
 * setCancelled(true), update and refreshView do nothing.
 */
package com.torlatra.awidget.animation;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.contracts.Consumer;
import com.torlatra.awidget.contracts.Renderer;
import com.torlatra.awidget.render.ItemLayout;
import com.torlatra.awidget.render.RenderView;

import java.lang.ref.WeakReference;

public final class AnimationController {
    private final ItemLayout animation;
    private final Consumer<Object> callback;
    private final boolean loop;
    private final WeakReference<RenderView> view;
    private ControllerState link;
    private boolean finished = false;
    private boolean mark = false;
    private boolean skip = false;

    public AnimationController(
            RenderView view, ItemLayout animation, Consumer<Object> callback, boolean loop) {
        this.animation = animation;
        this.view = new WeakReference<>(view);
        this.callback = callback;
        this.loop = loop;
        this.link = null;
    }

    public final void start() {
        Kernel.debugLog("AnimationController.startAnimation");
        finished = false;
        mark = false;
        // Restarting goes through reset, which flips the direction and rewinds the clock from the
        // current point.
        if (link == null) animation.getLayoutResult().reset();
        else link.animation.getLayoutResult().reset();
    }

    public final void setCancelled(boolean cancelled) {
        Kernel.debugLog("AnimationController.cancel");
        this.skip = cancelled;
    }

    public void setChained(ControllerState link) {
        this.link = link;
    }

    public void update() {
        if (skip) return;
        // Once finished, only a looping controller keeps redrawing; the step logic does not run
        // again.
        if (finished) { if (loop) refreshView(); }
        else {
            final ItemLayout animation = link == null ? this.animation : link.animation;
            final Consumer<Object> callback = link == null ? this.callback : link.callback;
            Renderer renderer = animation.getLayoutResult();
            ProgressState progress = renderer.getStyle();
            makeStep(progress.progress, progress.toggled, animation, callback);
            refreshView();
        }
    }

    private void refreshView() {
        RenderView view = this.view.get();
        if (null != view && !skip) view.redraw(false);
    }

    private void makeStep(double progress, boolean style,
                         ItemLayout layout, Consumer<Object> callback) {
        final Renderer renderer = layout.getLayoutResult();
        // Completion takes two updates. The first update that sees reverse progress at 1 sets
        // mark, and the next one fires the callback. If the direction is toggled in between, mark
        // is dropped instead. The renderer is stopped only when a callback exists and no chained
        // state is in use.
        if (mark) {
            if (style) {
                mark = false;
            } else {
                boolean hasExtra = null == link;
                if (null != callback) {
                    Kernel.debugLog("make_step.3");
                    callback.accept(null);
                    if (hasExtra) {
                        renderer.stop();
                    }
                }
                finished = true;
            }
        }
        if (AnimationUtil.isComplete(progress) && !style) {
            Kernel.debugLog("make_step.6");
            mark = true;
        }
    }
}
