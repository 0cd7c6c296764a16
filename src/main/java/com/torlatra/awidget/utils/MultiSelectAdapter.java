/*
 * Backs the multi-select list with one checkbox row per item. The constructor seeds the selected
 * set, getView shows that set on each bound row, MultiSelectClickListener changes it on taps, and
 * ConfirmButtonListener reads it through getSelectedItems.
 */
package com.torlatra.awidget.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.torlatra.awidget.R;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Checkbox list adapter. The selected set holds the ticked items and is changed directly by
 * MultiSelectClickListener.
 */
class MultiSelectAdapter<T> extends ArrayAdapter<T> implements SelectorHandle<Void> {
	
	private final List<T> items;
	private final LayoutInflater inflater;
	private final MultiSelectClickListener toggleListener = new MultiSelectClickListener(this);
	/**
	 * Membership relies on the items' equals and hashCode, so equal items share one tick, and the
	 * set does not keep list order.
	 */
	final HashSet<T> selected = new HashSet<T>();
	private final DialogOptions options;
	
	public MultiSelectAdapter(Activity activity, List<T> items, Object selectedObject, DialogOptions options) {
		super(activity, 0, items);
		this.inflater = LayoutInflater.from(activity);
		this.items = items;
		this.options = options;
		
		// A Boolean true ticks every item and false ticks none. A collection is copied element by
		// element, so later changes to it are not seen. Anything else, including null, starts
		// empty.
		if (selectedObject instanceof Boolean) {
			boolean selectAll = (Boolean) selectedObject;
			if (selectAll) {
				for(T item : items) {
					selected.add(item);
				}
			}
		} else if (selectedObject instanceof AbstractCollection<?>){
			AbstractCollection<?> selectedItems = (AbstractCollection<?>) selectedObject;
			for(Object item : selectedItems) {
				// Unchecked cast: the elements are assumed to be of type T.
				selected.add((T)item);
			}
		}
	}

	/**
	 * Returns a new list in the set's iteration order, not in list order; an empty selection gives
	 * an empty list, not null.
	 */
	public List<T> getSelectedItems() {
		final List<T> result = new ArrayList<T>(); 
		final Object[] buffer = selected.toArray();
		for(Object obj : buffer) {
			result.add((T)obj);
		}
		return result;		
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GalleryViewHolder holder;
		final View v;
		// A new row gets its holder and both click targets wired once; recycled rows get them back
		// through the view tag.
		if (convertView == null) {
			v = inflater.inflate(R.layout.unidialog_selector_row, null);

			holder = new GalleryViewHolder();
			GalleryViewHolder.bindViews(v, holder, options);
			
			final CheckBox checkBox = holder.checkBox;
			// Both the checkbox and its parent row are listened to, so a tap anywhere on the row
			// toggles the box. The parent must be a RelativeLayout for the cast to hold.
			checkBox.setOnClickListener(toggleListener);
			((RelativeLayout)checkBox.getParent()).setOnClickListener(toggleListener);
			
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (GalleryViewHolder)v.getTag();
		}

		final T item = items.get(position);
		GalleryViewHolder.bindItem(item, options, holder);
		
		final CheckBox checkBox = holder.checkBox;
		// The tag tells MultiSelectClickListener which item a tap belongs to. Setting the checked
		// state from the set clears any state left over from the row's previous item.
		checkBox.setTag(item);
		checkBox.setChecked(selected.contains(item));
		return v;
	}
}
