/*
 * Holds a progress fraction and a direction flag, read together under BaseAnimation's lock.
 */
package com.torlatra.awidget.animation;

public class ProgressState {

    public final double progress;
    public final boolean toggled;

    public ProgressState(double progress, boolean toggled) {
        this.progress = progress;
        this.toggled = toggled;
    }
}
