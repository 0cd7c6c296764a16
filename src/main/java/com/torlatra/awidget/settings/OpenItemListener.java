/*
 * Opens the edit dialog for a row by passing the tapped view's tag, which may be null, to the
 * controller's openItem.
 */
package com.torlatra.awidget.settings;

import android.view.View;

class OpenItemListener implements View.OnClickListener {
    final ItemRowHandler outer;

    OpenItemListener(ItemRowHandler outer) { this.outer = outer; }

    @Override
    public void onClick(View v) {
        if (v != null) {
            Object tag = v.getTag();
            outer.controller.openItem(tag);
        }
    }
}
