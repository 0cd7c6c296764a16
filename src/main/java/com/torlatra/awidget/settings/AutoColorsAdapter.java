/*
 * List adapter for the auto-color editor. Each row shows an entry's label, an action icon over a
 * button background tinted with the entry's color, and a check box showing whether a color is set.
 * Row listeners are attached once per inflated view and find their entry through view tags, so
 * recycled rows keep working; they call back into openColorPicker and loadActionIcon, and
 * ColorPickCallback stores the picked color. The activity is held weakly, so once it is collected
 * rows render blank and icon loading does nothing.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatra.awidget.IconCache;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.actions.ActionIconIds;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.parts.ActivityColorPicker;
import com.torlatra.awidget.utils.GalleryViewHolder;
import com.torlatra.awidget.utils.MiscUtils;

import java.lang.ref.WeakReference;
import java.util.List;

class AutoColorsAdapter extends ArrayAdapter
{
    private final WeakReference<ActivityEditAutoColors> colorsRef;
    private final LayoutInflater inflater;
	private final List<AutoColorEntry> entries;

    public AutoColorsAdapter(ActivityEditAutoColors colors, List<AutoColorEntry> entries)
    {
        super(colors, 0, entries);
        colorsRef = new WeakReference<ActivityEditAutoColors>(colors);
        inflater = LayoutInflater.from(colors);
		this.entries = entries;
	}

    /**
     * The background is the button bitmap with the color applied by MULTIPLY. The icon is the
     * first id ActionIconIds gives for the action, looked up with 0 when param is null, and no
     * icon is set for application actions.
     */
    final void loadActionIcon(ImageView image, AutoColorEntry colorEntry, int color)
    {
        ActivityEditAutoColors colors = colorsRef.get();

        if (colors != null)
        {
            Kernel kernel = Kernel.getInstance(colors);

			Bitmap buttonBitmap = IconCache.loadBitmap(kernel, "", R.drawable.button);
			BitmapDrawable buttonDrawable = new BitmapDrawable(kernel.getResources(), buttonBitmap);
			buttonDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			image.setBackgroundDrawable(buttonDrawable);

            if (colorEntry.action != ActionType.ACTION_APPLICATION)
            {
                int[] iconRes = ActionIconIds.idsFor(colorEntry.action, MiscUtils.firstNonNull(colorEntry.param, 0));
                Bitmap iconBitmap = IconCache.loadIconsetBitmap(kernel, "", ActionIconIds.getIconRes(iconRes[0]));
                image.setImageBitmap(iconBitmap);
            }
        }
    }

    /**
     * The entry comes from the title tag set in getView; the picker starts from the entry's color,
     * or from black when it has none.
     */
    void openColorPicker(GalleryViewHolder holder)
    {
        AutoColorEntry colorEntry = (AutoColorEntry) holder.title.getTag();
        Activity activity = colorsRef.get();
        if (activity != null)
            ActivityColorPicker.show(activity, MiscUtils.firstNonNull(colorEntry.getColorValue(), Color.BLACK),
                    new ColorPickCallback(this, colorEntry, holder));
    }

    public AutoColorEntry getEntry(int position)
    {
        return entries.get(position);
    }

	@Override
	public int getCount()
	{
		return entries.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getEntry(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
        GalleryViewHolder holder;
		if (convertView == null)
		{
            convertView = inflater.inflate(R.layout.activity_edit_auto_colors_row, null);
            holder = new GalleryViewHolder();
            holder.title = (TextView) convertView.findViewById(android.R.id.text1);
            holder.image = (ImageView) convertView.findViewById(android.R.id.icon);
            holder.checkBox = (CheckBox) convertView.findViewById(android.R.id.checkbox);
            holder.checkBox.setOnCheckedChangeListener(new ColorCheckChangeListener(this));
            convertView.setOnClickListener(new ColorRowClickListener(this));
			convertView.setTag(holder);
		} else
			holder = (GalleryViewHolder) convertView.getTag();

        if (colorsRef.get() != null)
        {
            // Row data is read from the activity's colorItems at this position.
            AutoColorEntry colorEntry = colorsRef.get().colorItems.get(position);

            // Tags are set before setChecked because setChecked can fire ColorCheckChangeListener.
            // The listener then sees this row's entry, and since the checked state already matches
            // the entry's color, it does nothing.
            holder.title.setTag(colorEntry);
            holder.title.setText(colorEntry.label);

            loadActionIcon(holder.image, colorEntry, MiscUtils.firstNonNull(colorEntry.getColorValue(), 0));

            holder.checkBox.setTag(holder);
            holder.checkBox.setChecked(colorEntry.getColorValue() != null);
        } else
        {
            // With the activity gone, the row is left blank and untagged.
            holder.title.setTag(null);
            holder.title.setText(null);
        }

		return convertView;
	}
}
