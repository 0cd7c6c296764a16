/*
 * On a row click, flips the checked state of an enabled item and refreshes the list so its
 * checkbox redraws. Disabled rows and rows without an item are left alone.
 */
package com.torlatra.awidget.actions;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener
{
    final ActionsListAdapter adapter;

    ToggleClickListener(ActionsListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        if (view == null)
            return;
        final ActionItem item = adapter.getItemFromView(view);
        if (item != null && item.isEnabled())
        {
            item.setChecked(!item.isChecked());
            adapter.notifyDataSetChanged();
        }
    }
}
