/*
 * Pairs an alternate layout and callback, which an AnimationController uses in place of its own
 * once chained.
 */
package com.torlatra.awidget.animation;

import com.torlatra.awidget.contracts.Consumer;
import com.torlatra.awidget.render.ItemLayout;

public class ControllerState {
    public final Consumer<Object> callback;
    public final ItemLayout animation;

    public ControllerState(ItemLayout animation, Consumer<Object> callback) {
        this.callback = callback;
        this.animation = animation;
    }
}
