/*
 * Toggles a list row's checked state on click, storing it in a shared ListItemCache and mirroring
 * it onto the row's checkbox, whose tag holds the item key.
 */
package com.torlatra.awidget.utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.torlatra.awidget.R;

public class CheckBoxClickListener implements View.OnClickListener {
    private final ListItemCache cache;

    public CheckBoxClickListener(ListItemCache cache) {
        this.cache = cache;
    }

    @Override
    public void onClick(View viewRaw) {
        if (viewRaw == null) return;

        // A click on the row itself uses the row directly; a click on a child view climbs one
        // level to its parent row.
        final View view = viewRaw instanceof RelativeLayout ? viewRaw : (View) viewRaw.getParent();
        if (view == null) return;

        final CheckBox cb = (CheckBox) view.findViewById(R.id.aas_line_checkbox);
        if (cb == null) return;

        final Object item = cb.getTag();
        if (item == null) return;

        // The cache, not the checkbox, decides the new state, and the view is then set to match
        // it.
        final boolean checked = !cache.isChecked(item);
        cache.setChecked(item, checked);
        cb.setChecked(checked);
    }
}
