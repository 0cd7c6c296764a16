/*
 * Builds and shows the main activity's single-choice menu. Three parallel arrays give each row's
 * icon, title and action id. showCustomMenu filters rows by pro status and layout, wraps each kept
 * index in a MenuEntry, and routes dialog clicks to MenuItemClickListener.
 */
package com.torlatra.awidget;

import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.utils.DialogOptions;
import com.torlatra.awidget.utils.SingleChoiceDialog;

import java.util.ArrayList;

public class MenuItems 
{
    /**
     * All three arrays must keep the same length and order, since one MenuEntry index is used in
     * each.
     */
    static final int[] menuIcons = new int[]
    {
    	R.drawable.database,
    	R.drawable.a2_action_settings,
    	R.drawable.a3_rating_favorite, 
    	R.drawable.a6_social_group,
    	R.drawable.a9_av_download,
    	R.drawable.contact,
    	R.drawable.action_facebook,
    	R.drawable.w3d_icon,
    	0
    };
	
    static final int[] menuTitles = new int[]
	{
    	R.string.widget_properties,
    	R.string.application_settings,
    	R.string.label_donate,
    	R.string.label_open_group_action,
    	R.string.make_backup,
    	R.string.label_open_contact,
    	R.string.label_facebook,
    	R.string.nt_3d_weather_ex,
    	R.string.open_whats_new
	};
    
	static final int[] menuIds = new int[]
	{
    	R.id.mi_button_settings,
    	R.id.mi_app_settings,
    	R.id.mi_donate,
    	R.id.mi_group_action,
    	R.id.mi_make_backup,
    	R.id.mi_contact_edit,
    	R.id.mi_facebook,
    	R.id.mi_weather3D,
    	R.id.mi_whats_new
	};
    
    public static void showCustomMenu(ActivityMain main, int layout)
    {
		Kernel.debugLog("showCustomMenu.1");
		
    	if (!main.isFinishing())
    	{
    		Kernel kernel = Kernel.getInstance(main);
    		
    		DialogOptions options =
    				new DialogOptions(
    						ResourceStrings.getString(kernel, R.string.app_name), 
    						true, 
    						false);

    		ArrayList<MenuEntry> list = new ArrayList<MenuEntry>();
    		
    		for (int i = 0; i < menuIds.length; i++)
    		{
    			// Donate and 3D weather rows are dropped for pro users, the group action is kept
    			// only for layout 1, and contact edit only for layouts 0 and 1000. For example,
    			// layout 1 without pro keeps all nine rows.
    			if ( 	!(	((menuIds[i] == R.id.mi_donate) || (menuIds[i] == R.id.mi_weather3D) ) && 
    					kernel.isPro()) && // Remove 'donate' item and weather widget
    				 	!(	(menuIds[i] == R.id.mi_group_action) && 
    						(layout != 1)) &&
    					!(	(menuIds[i] == R.id.mi_contact_edit) && 
    						(layout != 0 && layout != 1000)))
    				list.add(new MenuEntry(kernel, i));
    		}
    		
    		SingleChoiceDialog.show(main, options, list, new MenuItemClickListener(main));
    	}
    	
		Kernel.debugLog("showCustomMenu.2");
    }
}
