/*
 * Settings controller for a group widget that adds one checkbox, swapping long and short clicks on
 * subcontacts, to what the base controller syncs.
 */
package com.torlatra.awidget.group;

import com.torlatra.awidget.R;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.contracts.SelectableList;
import com.torlatra.awidget.settings.SettingsListController;
import com.torlatra.awidget.settings.SettingsScreen;
import com.torlatra.awidget.settings.SettingsViewBinder;

public class SwapClicksSetting extends SettingsListController<GroupWidgetItem> {
    // checkbox rows bound by SettingsViewBinder
    private static final int[][] swapClicksData = new int[][]{
            new int[]{0, R.id.hs_cb_swap_long_and_short_clicks_on_subcontacts, 20, 0},
    };

    public SwapClicksSetting(SettingsScreen settingsScreen, WidgetDefinition definition, SelectableList<GroupWidgetItem> lookupKeys) {
        super(settingsScreen, definition, lookupKeys);
    }

    @Override
    public void syncSettings(boolean isLoading) {
        // The base controller syncs first; then the checkbox row is loaded or saved depending on
        // isLoading, moving the value between model and host.
        super.syncSettings(isLoading);

        // swap long tap & tap on subcontacts
        if (isLoading) {
            SettingsViewBinder.loadCheckBoxes(swapClicksData, model, host);
        } else {
            SettingsViewBinder.saveCheckBoxes(swapClicksData, model, host);
        }
    }
}
