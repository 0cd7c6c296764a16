/*
 * Runs the action of a picked menu row on the main activity by mapping its index to a menu id.
 */
package com.torlatra.awidget;

import com.torlatra.awidget.utils.ItemCallback;

final class MenuItemClickListener implements ItemCallback<MenuEntry> 
{
	final ActivityMain main;
	
	MenuItemClickListener(ActivityMain main)
	{
		this.main = main;
	}
	
	@Override
	public void onValue(MenuEntry item)
	{
		if (item != null)
		{
			int id = MenuItems.menuIds[item.index]; 
			
			main.onMenuAction(id);
		}
		
		// Runs even when no row was picked.
		main.updateMoreAction();
	}
}
