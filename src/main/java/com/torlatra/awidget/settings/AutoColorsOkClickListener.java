/*
 * Routes a click to finishWithResult with true only when the clicked view is bt_ok; any other
 * view, or null, finishes without accepting.
 */
package com.torlatra.awidget.settings;

import android.view.View;

import com.torlatra.awidget.R;

class AutoColorsOkClickListener implements View.OnClickListener
{
    final ActivityEditAutoColors colors;

    AutoColorsOkClickListener(ActivityEditAutoColors colors)
    {
        this.colors = colors;
    }

    @Override
    public void onClick(View clicked)
    {
        colors.finishWithResult(clicked != null && clicked.getId() == R.id.bt_ok);
    }
}
