/*
 * Caches the views of one selector row and fills them from an item. Adapters call bindViews once
 * for each newly inflated row, then bindItem or bindGroupItem every time the row shows an item.
 * Optional interfaces on the item (ImageTarget, DescriptionProvider, ImageSource) decide what is
 * filled beyond the title.
 */
package com.torlatra.awidget.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatra.awidget.R;

public class GalleryViewHolder {
	public TextView title;
	public TextView description;
	public CheckBox checkBox;
	public ImageView image;
	public ImageView secondIcon;
	
	public static void bindViews(View convertView, GalleryViewHolder holder, DialogOptions dialogOptions) {
		holder.title = (TextView) convertView.findViewById(R.id.unidialog_text);
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.unidialog_checkbox);
		holder.secondIcon = (ImageView) convertView.findViewById(R.id.unidialog_second_icon);
		
		holder.image = (ImageView) convertView.findViewById(R.id.unidialog_image);
		// Hidden image views stay hidden, since bindItem only touches them when showImages is set.
		if (!dialogOptions.showImages) {
			if (holder.image != null)
				holder.image.setVisibility(View.GONE);
			if (holder.secondIcon != null)
				holder.secondIcon.setVisibility(View.GONE);
		}

		holder.description = (TextView) convertView.findViewById(R.id.unidialog_description);
		if (!dialogOptions.showDescriptions && holder.description != null) {
			holder.description.setVisibility(View.GONE);
		}
	}

	public static <T> void bindItem(final T item, DialogOptions dialogOptions, GalleryViewHolder holder) {
		// The item is stored as the title's tag so RowClickListener can read it back on a click. A
		// null item still replaces the old tag of a reused row.
		holder.title.setTag(item);
		if (item != null) {
			holder.title.setText(item.toString());
			// A non-null bitmap from getBitmap shows the second icon and null hides it, so a
			// recycled row never keeps an earlier item's icon.
			if (dialogOptions.showImages && item instanceof ImageTarget) {
				((ImageTarget)item).loadInto(holder.image);

				final ImageView secondIcon = holder.secondIcon;
				final Bitmap bmp = ((ImageTarget)item).getBitmap();
				if (bmp != null) {
					secondIcon.setImageBitmap(bmp);
					secondIcon.setVisibility(View.VISIBLE);
				} else {
					secondIcon.setVisibility(View.GONE);
				}
			}
			// All three are needed: descriptions must be enabled, the item must implement
			// DescriptionProvider and the layout must have the view.
			if (dialogOptions.showDescriptions && item instanceof DescriptionProvider && holder.description != null) {
				holder.description.setText(((DescriptionProvider)item).getDescription());
			}
		} else {
			holder.title.setText("");
		}

	}

	public static <T> void bindGroupItem(final T item, DialogOptions dialogOptions, GalleryViewHolder holder, View view) {
		bindItem(item, dialogOptions,  holder);
		if (dialogOptions.showColors) {
			// With showColors set, the item must implement ImageSource or this cast throws
			// ClassCastException; a null color paints the row white.
			final ImageSource imgSource = (ImageSource)item;
			final Integer color = imgSource.getColor();
			view.setBackgroundColor(color == null ? Color.WHITE : color);
		}
	}

}
