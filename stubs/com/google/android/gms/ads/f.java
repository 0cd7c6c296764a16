/*
 * Stand-in for the ad banner view of Google Play services (an ad service that is not rebuilt
 * here): an empty view that shows nothing. a(), b() and c() are the banner's destroy, pause and
 * resume calls, which ActivityMain makes from its own lifecycle.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class f extends View {
    public f(Context context) {
        super(context);
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
