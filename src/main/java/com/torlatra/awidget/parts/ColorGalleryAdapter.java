/*
 * Supplies the images for a horizontal color gallery. Each color becomes a 48x48 solid swatch
 * bitmap. In default mode it shows the fixed palette from ActivityColorPicker.defaultColors. In
 * custom mode it shows user colors stored as a setting string, and puts an "add" button image at
 * index 0. The colors and bitmaps lists are kept index-aligned, so a gallery position maps
 * straight to its color. getView records each cell's position in the image tag, and the click
 * listeners read that tag back to call getColorAt, addCustomColor or removeColorAt.
 */
package com.torlatra.awidget.parts;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.utils.BitmapUtils;
import com.torlatra.awidget.utils.GalleryViewHolder;

import java.util.ArrayList;

class ColorGalleryAdapter extends BaseAdapter {

	private final ArrayList<Bitmap> bitmaps;
	private final ArrayList<Integer> colors;
	private final Context context;
	private final Paint paint = new Paint();
	private final int backgroundResId;

	public ColorGalleryAdapter(Context context, boolean withCustom) {
		super();
		this.context = context;

		// colors stays null in default mode, and getColorAt uses that to read from the palette
		// array; removeColorAt and addCustomColor dereference colors, so they need custom mode.
		this.colors = withCustom ? loadCustomColors(context) : null;

		this.bitmaps = withCustom ? new ArrayList<Bitmap>(this.colors.size() + 4 + 1) : new ArrayList<Bitmap>(ActivityColorPicker.defaultColors.length);

		if (withCustom) {
			// Load add button image
			Drawable drawable = Kernel.getInstance(context).getResources().getDrawable(R.drawable.a5_content_new_inverted);
			Bitmap addBitmap = BitmapUtils.drawableToBitmap(Kernel.getInstance(context).getResources(), drawable);

			for (int i = 0; i < this.colors.size(); i++) {
				this.bitmaps.add(this.createSwatch(this.colors.get(i)));
			}
			// The add-button bitmap and a transparent placeholder color are inserted together at
			// index 0 to keep both lists aligned; stored "-65536;-16776961;" yields bitmaps [add,
			// red, blue] and colors [TRANSPARENT, red, blue].
			this.bitmaps.add(0, addBitmap);
			this.colors.add(0, Integer.valueOf(Color.TRANSPARENT));
		} else {
			for (int i = 0; i < ActivityColorPicker.defaultColors.length; i++) {
				this.bitmaps.add(this.createSwatch(ActivityColorPicker.defaultColors[i]));
			}
		}

		// The first attribute of the gallery styleable gives the background drawable for every
		// cell, or 0 if the theme does not set it.
		TypedArray a = this.context.obtainStyledAttributes(R.styleable.gallery);
		this.backgroundResId = a.getResourceId(0, 0);
		a.recycle();
	}

	private static ArrayList<Integer> loadCustomColors(Context context) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		// Setting 23 holds decimal color ints, each followed by ';'. Empty pieces, such as the one
		// after the trailing separator, are skipped. A piece that is not an integer throws
		// NumberFormatException out of the constructor.
		String colorString = Kernel.getInstance(context).getPrefsOverride().getStringSetting(23);
		String[] colors = colorString.split(";");
		for (int i = 0; i < colors.length; i++) {
			if (colors[i].length() <= 0) {
				continue;
			}

			result.add(Integer.valueOf(colors[i]));
		}

		return result;
	}

	private static void saveCustomColors(Context context, ArrayList<Integer> colors) {
		StringBuilder builder = new StringBuilder();
		// Starts at 1 so the transparent placeholder is never saved; with only the placeholder
		// left, an empty string is written.
		for (int i = 1; i < colors.size(); i++) {
			builder.append(colors.get(i));
			builder.append(';');
		}

		Kernel.getInstance(context).getPrefsOverride().setStringSetting(23, builder.toString());
	}

	private Bitmap createSwatch(int color) {
		final Bitmap swatch = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(swatch);

		// One Paint is reused for every swatch and simply recolored per call.
		this.paint.setColor(color);
		this.paint.setStrokeWidth(3.0f);
		c.drawRect(0, 0, swatch.getWidth(), swatch.getHeight(), this.paint);
		return swatch;
	}

	public void removeColorAt(int virtualPosition) {
		// The int argument selects ArrayList.remove(int), so this removes by index from both lists
		// at once. Index 0 would remove the add button, which the long-click listener prevents.
		this.colors.remove(virtualPosition);
		this.bitmaps.remove(virtualPosition);
		saveCustomColors(this.context, this.colors);
	}

	public void addCustomColor(int color) {
		// indexOf boxes the int and compares by value, so a color already present is ignored and
		// nothing is saved. New colors go to index 1, right after the add button, so the newest
		// shows first.
		int idx = this.colors.indexOf(color);
		if (idx < 0) {
			this.colors.add(1, Integer.valueOf(color));
			this.bitmaps.add(1, this.createSwatch(color));
			saveCustomColors(this.context, this.colors);
		}
	}

	public int getColorAt(int virtualPosition) {
		return this.colors == null ? ActivityColorPicker.defaultColors[virtualPosition] : this.colors.get(virtualPosition).intValue();
	}

	@Override
	public int getCount() {
		return this.bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return this.bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		GalleryViewHolder holder = null;

		if (row == null) {
			// The context passed to the constructor must be an Activity, or this cast throws.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(R.layout.color_pickup_gallery_row, null);

			holder = new GalleryViewHolder();
			holder.image = (ImageView) row.findViewById(R.id.image);

			final ImageView imageView = holder.image;
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			imageView.setPadding(10, 2, 10, 2);
			imageView.setBackgroundResource(this.backgroundResId);
			imageView.setTag(Integer.valueOf(position));
			row.setTag(holder);
		} else {
			holder = (GalleryViewHolder) row.getTag();
		}

		holder.image.setImageBitmap(this.bitmaps.get(position));
		// The tag is rewritten on every bind, not only on inflate, because a recycled row may now
		// show a different position.
		holder.image.setTag(Integer.valueOf(position));

		return row;
	}
}
