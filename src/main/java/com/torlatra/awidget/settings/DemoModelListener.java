package com.torlatra.awidget.settings;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.contracts.Consumer;
import com.torlatra.awidget.contracts.WidgetModel;

/**
 * Hands the settings that the demo should show to the Kernel, where ActivityDemo reads them when
 * it is created.
 */
final class DemoModelListener implements Consumer<WidgetModel> {
    private final Kernel kernel;

    DemoModelListener(Kernel kernel) {
        this.kernel = kernel;
    }

    @Override
    public void accept(WidgetModel model) {
        kernel.setSettingsListener(model);
    }
}
