/*
 * Copies a checkbox's new checked state into the ActionItem kept in its tag. Null views and
 * untagged boxes are ignored.
 */
package com.torlatra.awidget.actions;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
    final ActionsListAdapter adapter;

    CheckedChangeListener(ActionsListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (buttonView == null)
            return;
        ActionItem item = (ActionItem) buttonView.getTag();
        if (item != null)
            item.setChecked(isChecked);
    }
}
