/*
 * Fills a list with tap-to-choose rows that report their item through an ItemCallback. Every row
 * shares one RowClickListener, built from the callback and the optional dialog. At click time that
 * listener reads the item from the title's tag, which bindGroupItem refreshes on each bind. Used
 * inside SingleChoiceDialog and directly by ActivitySelectFolder, where the dialog is null.
 */
package com.torlatra.awidget.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlatra.awidget.R;

import java.util.List;

public class SingleChoiceAdapter<T> extends ArrayAdapter<T> implements SelectorHandle<Void> {
	
	private final List<T> items;
	private final LayoutInflater inflater;
	private final ItemCallback<T> callback;
	private final Dialog dialog;
	private final DialogOptions options;
	/**
	 * One listener serves every row, because the row's item is read from its views when it is
	 * clicked.
	 */
	private final RowClickListener<T> clickListener;

	public SingleChoiceAdapter(Activity activity, List<T> items, ItemCallback<T> callback, Dialog dialog, DialogOptions options) {
		// Resource id 0 is passed because getView inflates its own layout.
		super(activity, 0, items);
		this.inflater = LayoutInflater.from(activity);
		this.items = items;
		this.callback = callback;
		this.dialog = dialog;
		this.options = options;

		clickListener = new RowClickListener<T>(this.dialog, this.callback);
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
		GalleryViewHolder holder;
		View v;
		if (convertView == null) {
			v = inflater.inflate(R.layout.unidialog_selector_row, null);
			holder = new GalleryViewHolder();
			GalleryViewHolder.bindViews(v, holder, options);
			final CheckBox checkBox = holder.checkBox;
			// The checkbox is hidden because a single tap makes the choice.
			checkBox.setVisibility(View.GONE);
			final TextView text = holder.title;
			// The click target is the title's grandparent, which must be a RelativeLayout in
			// unidialog_selector_row.
			final RelativeLayout linearLayout = (RelativeLayout)text.getParent().getParent();
			linearLayout.setOnClickListener(clickListener);
			
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (GalleryViewHolder)v.getTag();
		}

		final T item = items.get(position);

		// Rebinding on every call, for new and recycled rows alike, keeps the tag current so the
		// shared listener reports the item shown. With showColors set, the items must implement
		// ImageSource.
		GalleryViewHolder.bindGroupItem(item, options, holder, v);
		return v;
	}
}
