/*
 * Click handler for the settings panel. When an activity is available and the panel is showing, it
 * hides the panel and passes a ColorSettingsProvider, built from the panel's settings, to the view
 * holder's frame listener. It then starts ActivityDemo for a result with no transition animation,
 * putting the widget position in the intent extras.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torlatra.awidget.Kernel;

class SwipeDemoClickListener implements View.OnClickListener {
    final WidgetDemoPanel settingsHost;

    SwipeDemoClickListener(final WidgetDemoPanel settingsHost) {
        this.settingsHost = settingsHost;
    }

    @Override
    public void onClick(View source) {
        Activity activity = settingsHost.getViewHolder().getActivity();

        // The panel is hidden before the activity starts, so a second click that arrives while it
        // is hidden does nothing.
        if (source != null && activity != null && !settingsHost.isHidden()) {
            settingsHost.hide();

            Intent intent = new Intent(activity, ActivityDemo.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("com.torlatra.awidget.widgetPos", settingsHost.getViewHolder().widgetPosition);

            ColorSettingsProvider factory = new ColorSettingsProvider(Kernel.getInstance(activity),
                    settingsHost.getSettings());

            settingsHost.getViewHolder().frameListener.accept(factory);

            activity.startActivityForResult(intent, 5721);
        }
    }
}
