/*
 * Keeps MultiSelectAdapter's selected set in step with row taps. A tap on the checkbox itself has
 * already flipped the box, so only the set is updated. A tap on the surrounding row flips the box
 * first and then updates the set from its new state.
 */
package com.torlatra.awidget.utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.torlatra.awidget.R;

final class MultiSelectClickListener implements View.OnClickListener {

	final MultiSelectAdapter adapter;
	
	MultiSelectClickListener(MultiSelectAdapter adapter) {
		this.adapter = adapter;
	}

	private void toggle(CheckBox checkBox, boolean revertValue) {
		// The checkbox tag is the row's item, set in getView, so the set gains or loses that item
		// to match the box.
		final Object tag = checkBox.getTag();
		if (revertValue)
			checkBox.setChecked(!checkBox.isChecked());
		
		if (checkBox.isChecked()) {
			if (!adapter.selected.contains(tag)) {
				adapter.selected.add(tag);
			}
		} else {
			if (adapter.selected.contains(tag)) {
				adapter.selected.remove(tag);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v != null) {
			if (v instanceof RelativeLayout) {
				final RelativeLayout container = (RelativeLayout)v;
				toggle((CheckBox)container.findViewById(R.id.unidialog_checkbox), true);
			} else {
				final CheckBox checkBox = (CheckBox)v;
				toggle(checkBox, false);
			}
		}
	}
}
