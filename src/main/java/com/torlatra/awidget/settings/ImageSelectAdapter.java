/*
 * Lists ImageGroup rows, each showing up to three image buttons, one per name and bitmap pair of
 * the group. getView attaches the click listeners and tags each visible button with its group.
 * ImageClickListener later calls findImagePath to turn the button id plus that tag back into a
 * path for the PathCallback. clearImage calls the group's setChecked for the matching slot, and
 * getView hides every slot whose isChecked is true.
 */
package com.torlatra.awidget.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import com.torlatra.awidget.R;

import java.util.ArrayList;

public class ImageSelectAdapter extends ArrayAdapter{
	private final LayoutInflater inflater;
	private final ArrayList<ImageGroup> items;
	final PathCallback listener;
	/**
	 * Slot order: index 0, 1 and 2 of a group's names and bitmaps is shown by the button whose id
	 * sits at the same index here.
	 */
	private final int imageIds[] = new int[]{R.id.sid_image1, R.id.sid_image2, R.id.sid_image3};
	public ImageSelectAdapter(Context context, ArrayList<ImageGroup> items, PathCallback clickListener) {
		super(context, 0,items);
		inflater = LayoutInflater.from(context);		
		this.items = items;	
		this.listener = clickListener;
	}
    
	/**
	 * Returns the name at the button's slot. For example, the second button id gives index 1,
	 * which yields names[1] for a group with at least two names and null for a group with one. It
	 * also returns null when the group is null or the id matches no slot.
	 */
	final String findImagePath(int id, ImageGroup group)
	{
		if (group != null)
		{
			for(int i=0; i<imageIds.length; i++)
			{
				if(imageIds[i] == id)
				{
					if(i < group.names.length)
					{
						return group.names[i];
					}
					break;
				}
			}
		}
		return null;
	}

	final void clearImage(int id, ImageGroup group)
	{
		if (group != null)
		{
			for(int i=0; i<imageIds.length; i++)
			{
				if(imageIds[i] == id)
				{
					if(i < group.names.length)
					{
						group.setChecked(i);
					}
					break;
				}
			}
		}
	}

	public ImageGroup getEntry(int position){
		return items.get(position);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return getEntry(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ImageButtonHolder holder;
		if(convertView == null)
		{
			// Views and listeners are created once per recycled row and then reused; only the
			// per-row group, set as each button's tag below, changes between rows.
			convertView = inflater.inflate(R.layout.select_image_dialog_row, null);
			holder = new ImageButtonHolder();
			for(int i=0; i<imageIds.length; i++) {				
				holder.buttons[i]=(ImageButton)(convertView.findViewById(imageIds[i]));
				holder.buttons[i].setOnClickListener(new ImageClickListener(this));				
				holder.buttons[i].setOnLongClickListener(new FileDeleteLongClickListener(this));			
				convertView.setTag(holder);
			}
		} 
		else 
		{
			holder = (ImageButtonHolder)convertView.getTag();
		}
		
		ImageGroup group = items.get(index);
		if (group != null)
		{
			for(int i=0; i< group.names.length; i++)
			{
				if(group.isChecked(i))
				{					
					holder.buttons[i].setVisibility(View.GONE);
				}
				else
				{
					holder.buttons[i].setTag(group);
					holder.buttons[i].setImageBitmap(group.bitmaps[i]);
					holder.buttons[i].setVisibility(View.VISIBLE);
				}
			}
			// Slots beyond the group's name count are hidden; a group with two names, for
			// instance, hides the third button.
			for(int i=group.names.length; i<imageIds.length; i++)
			{
				holder.buttons[i].setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
}
