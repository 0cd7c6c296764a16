/*
 * Backs the contact selector's list with the activity's filtered contacts. In multi mode it tracks
 * selected contacts in a map shared with ContactRowClickListener, colors selected rows yellow, and
 * reports counts to the activity's title. In single mode the checkbox is hidden and rows get no
 * click listener. The activity is held weakly: once it is gone, title updates and photo loading
 * are skipped.
 */
package com.torlatra.awidget.parts;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactListAdapter extends ArrayAdapter {

	/**
	 * Last selection number handed out. It is pre-incremented before use, so the first contact
	 * selected gets 2.
	 */
	int selectionCounter;
	/**
	 * Maps each selected contact to its selection number, which records the order of selection.
	 */
	final HashMap<ContactEntry, Integer> selected;

	private final WeakReference<ActivitySelectContacts> activityRef;
	private final LayoutInflater inflater;
	private final ArrayList<ContactEntry> contacts;
	private final boolean singleSelection;

	public ContactListAdapter(ActivitySelectContacts contacts, boolean isSingleSelection) {
		super(Kernel.getInstance(contacts), 0, contacts.groupLoader.getFilteredItems());
		this.activityRef = new WeakReference<>(contacts);
		this.inflater = LayoutInflater.from(contacts);
		// getCount, getItem and getView read this field rather than ArrayAdapter's own storage.
		this.contacts = contacts.groupLoader.getFilteredItems();
		this.singleSelection = isSingleSelection;
		this.selectionCounter = 1;
		this.selected = new HashMap<ContactEntry, Integer>();
	}

	final void updateCounts() {
		ActivitySelectContacts contacts = this.activityRef.get();
		if (contacts != null) {
			contacts.updateTitle(this.getCount(), this.selected.size());
		}
	}

	public ContactEntry getContact(int index) {
		return this.contacts.get(index);
	}

	public final void clearSelection() {
		this.selected.clear();
		this.notifyDataSetChanged();
		this.updateCounts();
	}

	public final void selectAll() {
		for (ContactEntry item : this.contacts) {
			// Every contact gets a fresh number in list order, including those already selected.
			// The title is updated once per contact.
			this.selected.put(item, ++this.selectionCounter);
			this.updateCounts();
		}

		this.notifyDataSetChanged();
	}

	public final HashMap<ContactEntry, Integer> getSelected() {
		return this.selected;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getContact(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			View row = convertView;
			ContactRowHolder holder = null;

			if (row == null) {
				row = this.inflater.inflate(R.layout.contact_selector_single_row, null);
				holder = new ContactRowHolder();
				// One listener serves both the row layout and the checkbox. It finds its contact
				// through the checkbox tag.
				View.OnClickListener mListener = this.singleSelection ? null : new ContactRowClickListener(this, holder);

				holder.image = (ImageView) row.findViewById(R.id.css_line_image);
				holder.checkBox = (CheckBox) row.findViewById(R.id.css_checkbox);
				holder.title = (TextView) row.findViewById(R.id.css_line_textview);
				if (!this.singleSelection) {
					((RelativeLayout) holder.image.getParent()).setOnClickListener(mListener);
					holder.checkBox.setOnClickListener(mListener);
				}

				// In single mode the checkbox is hidden and dropped from the holder, so later
				// binds never touch it.
				if (this.singleSelection) {
					holder.checkBox.setVisibility(View.GONE);
					holder.checkBox = null;
				}

				row.setTag(holder);
			} else {
				holder = (ContactRowHolder) convertView.getTag();
			}

			ContactEntry item = this.contacts.get(position);

			holder.title.setText(item.displayName);

			if (!this.singleSelection) {
				boolean selected = this.selected.containsKey(item);

				// Resetting the tag on each bind points a recycled row's listener at the contact
				// now shown.
				holder.checkBox.setTag(item);
				holder.checkBox.setChecked(selected);

				((RelativeLayout) holder.image.getParent()).setBackgroundColor(selected ? Color.YELLOW
						: Color.WHITE);
			}

			Bitmap bitmap;
			ActivitySelectContacts contacts = this.activityRef.get();
			if (contacts != null) {
				// Rows without a photo, or rows bound after the activity is gone, get a null
				// bitmap. This clears any photo left over from a recycled row.
				bitmap = item.hasPhoto ? contacts.lruCache.loadPhoto(
						contacts, item.contactId, item.lookupKey, item.lookupKey)
						: null;
			} else {
				bitmap = null;
			}

			holder.image.setImageBitmap(bitmap);

			return row;
		} catch (Exception error) {
			Kernel.reportException(error, 41);
		}

		return null;
	}
}
