/*
 * Stand-in for the ad banner view of Google Play services (an ad service that is not rebuilt
 * here): an empty view that shows nothing, measured as a standard banner is: the full width and
 * 50 dp high, so the content above it keeps its room. a(), b() and c() are the banner's destroy,
 * pause and resume calls, which ActivityMain makes from its own lifecycle.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class f extends View {
    public f(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
