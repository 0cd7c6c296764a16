/*
 * Opens the swipe assignment dialog for the slot held in the tapped view's tag. A group settings
 * activity gets the two-level group dialog and any other activity gets the flat item dialog; in
 * both cases the layout is passed as the callback run after a pick.
 */
package com.torlatra.awidget.swipe;

import android.app.Activity;
import android.view.View;

import com.torlatra.awidget.group.ActivityGroupSettings;
import com.torlatra.awidget.settings.SettingsScreen;
import com.torlatra.awidget.settings.WidgetDemoPanel;

final class SwipeClickListener implements View.OnClickListener {
    final SwipeEditorLayout layout;

    SwipeClickListener(SwipeEditorLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View viewArg) {
        if (viewArg != null) {
            Object tag = viewArg.getTag();
            SettingsScreen settingsKernel = this.layout.host;
            if (settingsKernel != null) {
                // The tag must be a SwipeType or null, or this cast throws.
                SwipeType slot = (com.torlatra.awidget.swipe.SwipeType)tag;
                Activity activity = settingsKernel.getActivity();
                WidgetDemoPanel settings = settingsKernel.getPresenter();
                // Nothing opens unless there is a host screen, a presenter and an activity.
                if (settings != null && activity != null) {
                    if (activity instanceof ActivityGroupSettings) {
                        SwipeActions.showGroupAssignDialog(settingsKernel, settings, (ActivityGroupSettings)activity, this.layout, slot);
                        // Returning here keeps the flat dialog from also opening for group
                        // activities.
                        return;
                    }

                    SwipeActions.showAssignDialog(settingsKernel, settings, activity, this.layout, slot);
                }
            }
        }
    }
}
