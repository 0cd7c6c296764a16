/*
 * Holder for the views of one settings list item; fields are public and each getter returns its
 * field unchanged, with no getters for the action and remove buttons.
 */
package com.torlatra.awidget.settings;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class SettingsItemViews {
    public ImageView iconView, secondaryIcon;
    public TextView titleView;
    public CheckBox checkBox;
    public TextView subtitleView;
    public ImageButton actionButton;
    public ImageButton removeButton;

    public ImageView getIconView() {
        return iconView;
    }

    public ImageView getSecondaryIcon() {
        return secondaryIcon;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }
}
