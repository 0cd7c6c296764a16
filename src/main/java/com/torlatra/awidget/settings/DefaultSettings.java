/*
 * Builds a BaseSettings whose source is a new SettingsCache for one widget and an optional group,
 * so each stored value is computed once and then reused. refresh has nothing to clear, and the
 * items are loaded straight from the widget.
 */
package com.torlatra.awidget.settings;

import android.content.Context;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.group.GroupStore;

import java.util.ArrayList;

public class DefaultSettings extends BaseSettings {

    private final SettingsCache values;

    public DefaultSettings(Kernel kernel, WidgetDefinition widgetInfo, GroupStore groupInfo) {
        super(kernel, new SettingsCache(kernel, widgetInfo, groupInfo));
        values = (SettingsCache)getSettings();
    }

    @Override
    public void refresh() {}

    @Override
    public boolean isEmpty() {
        return values.group != null;
    }

    @Override
    public int getPaddingTop() {
        return resolveShortcutsScale(getKernel(), this, values.getGroup());
    }

    @Override
    public ArrayList<LauncherItem> getItems() {
        // The kernel is cast to Context, so at runtime it must be one.
        return values.getWidget().loadItems((Context)values.getKernel());
    }

}
