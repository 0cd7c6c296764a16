/*
 * A settings panel contract covering enabled and visible state, title resource, subtitle, icon and
 * button. It also handles parameter-change and footer clicks, exposes an IconCache and can be
 * shown.
 */
package com.torlatra.awidget.contracts;

import android.view.View;
import android.widget.Button;

import com.torlatra.awidget.render.IconCache;

public interface SettingsPanel {
    void onChangeSettingsParam(View item);
    void setEnabled(boolean enabled);
    void setVisible(boolean visible);
    void setTitleRes(int value);
    void setSubtitle(String text);

    IconCache getPanel();

    void show();
    void setIconRes(int drawableId);
    void setButton(Button button);
    void onFooterAction(View v);
}
