/*
 * Formats launcher items for the part's description text, using each item's displayed label.
 */
package com.torlatra.awidget.launcher;

import com.torlatra.awidget.parts.ItemFormatter;

class LabelProvider implements ItemFormatter<LauncherItem> {

    final LauncherPart part;

    LabelProvider(LauncherPart part) {
        this.part = part;
    }

    @Override
    public String format(LauncherItem item) {
        return item.getLabel();
    }
}
