package com.torlatra.awidget.parts;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Toggles one contact in a multi-select row. It removes the contact from the adapter's selected
 * map or adds it with the next selection number, sets the checkbox and the white or yellow
 * background to match, and refreshes the title counts.
 */
class ContactRowClickListener implements View.OnClickListener {

	final ContactListAdapter adapter;
	private final ContactRowHolder holder;

	public ContactRowClickListener(ContactListAdapter adapter, ContactRowHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		CheckBox cb = this.holder.checkBox;
		ImageView img = this.holder.image;

		// The contact is read from the checkbox tag, which getView resets on every bind.
		ContactEntry contact = (ContactEntry) cb.getTag();

		if (this.adapter.selected.containsKey(contact)) {
			this.adapter.selected.remove(contact);
			cb.setChecked(false);

			((RelativeLayout) img.getParent())
					.setBackgroundColor(Color.WHITE);
		} else {
			this.adapter.selected.put(contact, ++this.adapter.selectionCounter);
			cb.setChecked(true);

			((RelativeLayout) img.getParent())
					.setBackgroundColor(Color.YELLOW);
		}

		this.adapter.updateCounts();
	}
}
