/*
 * Starts the demo activity's animation, passing true, on every tap.
 */
package com.torlatra.awidget.settings;

import android.view.View;

class DemoApplyListener implements View.OnClickListener {
    final ActivityDemo demo;

    DemoApplyListener(ActivityDemo demo) { this.demo = demo; }

    @Override
    public void onClick(View v) { demo.startAnimation(true); }
}
