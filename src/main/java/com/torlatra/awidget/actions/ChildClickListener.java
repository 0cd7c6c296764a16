/*
 * Reports a click as selection of its ActionItem to the adapter's activity. Action buttons carry
 * the item in their own tag, while a clicked row is looked up through its holder's title view.
 */
package com.torlatra.awidget.actions;

import android.view.View;
import android.widget.ImageButton;

final class ChildClickListener implements View.OnClickListener
{
    final ActionsListAdapter adapter;

    ChildClickListener(ActionsListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        if (view == null)
            return;
        ActionItem item = view instanceof ImageButton ? ((ActionItem) view.getTag()) : adapter.getItemFromView(view);
        if (item != null)
            adapter.activity.onActionSelected(item);

    }
}
