/*
 * Immutable pair of an underlay drawn behind and an overlay drawn on top; either may be null.
 */
package com.torlatra.awidget.render;

import android.graphics.drawable.Drawable;

class DrawablePair {
    public DrawablePair(Drawable underlay, Drawable overlay) {
        this.underlay = underlay;
        this.overlay = overlay;
    }
    public final Drawable underlay;
    public final Drawable overlay;
}
