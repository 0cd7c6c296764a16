/*
 * Adds action-bar menu items from a table whose rows hold item id, icon resource, title string
 * resource and a flag at index 3.
 */
package com.torlatra.awidget.utils;

import android.view.Menu;
import android.view.MenuItem;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.promo.DonateHelper;

public class MenuUtils {
    /**
     * Always returns true, even when menu is null. Rows need four entries when bOnlyVisible is set
     * and three otherwise.
     */
    public static boolean addMenuItems(Kernel kernel, Menu menu, int[][] itemsInfo, boolean bOnlyVisible) {
        if (menu != null) {
            for (int i = 0; i < itemsInfo.length; ++i) {
                // With bOnlyVisible, rows whose flag is nonzero are skipped.
                if (bOnlyVisible && itemsInfo[i][3] != 0) {
                    continue;
                }
                MenuItem mi;

                final int iMenuItemID = itemsInfo[i][0];

                // The donate row takes its title text from DonateHelper instead of the resource.
                if (itemsInfo[i][2] == R.string.label_donate) {
                    mi = menu.add(0, iMenuItemID, 0, DonateHelper.getDonateLabel(kernel, false));
                } else {
                    mi = menu.add(0, iMenuItemID, 0, itemsInfo[i][2]);
                }
                mi.setIcon(itemsInfo[i][1]).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
        return true;
    }
}
