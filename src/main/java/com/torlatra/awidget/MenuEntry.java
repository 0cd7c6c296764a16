/*
 * One row of the custom menu, identified by its position in the parallel MenuItems arrays. That
 * position picks its icon, label and optional badge bitmap.
 */
package com.torlatra.awidget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.torlatra.awidget.promo.DonateHelper;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.utils.BitmapUtils;
import com.torlatra.awidget.utils.ImageTarget;

class MenuEntry implements ImageTarget
{
	public final int index;
	
	private Kernel kernel;
	
	public MenuEntry(Kernel kernel, int index)
	{
		this.index = index;
		this.kernel = kernel;
	}
	
	@Override
	public Bitmap getBitmap() 
	{
		// Only the donate row has a badge, and only during the sales period; every other case
		// returns null.
		if (MenuItems.menuIds[index] == R.id.mi_donate)
		{
			if (DonateHelper.isSalesPeriod(kernel))
			{
				return BitmapUtils.createBitmapFromResource(kernel.getResourcesCompat(), R.drawable.sales_marker);
			}
		}
		
		return null;
	}

	@Override
	public void loadInto(ImageView view)
	{
		int menuIcon = MenuItems.menuIcons[index];
		
		// An icon id of 0 means no icon, as for the last row, and leaves the view untouched.
		if (menuIcon != 0)
		{
			Bitmap titleIcon = BitmapUtils.createBitmapFromResource(kernel.getResourcesCompat(), menuIcon);
			view.setImageBitmap(titleIcon);
		}
	}
	
	@Override
	public String toString()
	{
		String result;
		
		// The donate row takes its label from DonateHelper; other rows use the title resource at
		// the same index.
		if (MenuItems.menuIds[index] == R.id.mi_donate)
			result = DonateHelper.getDonateLabel(kernel, false);
		else
			result = ResourceStrings.getString(kernel, MenuItems.menuTitles[index]);
		
		return result;
		
	}
}
