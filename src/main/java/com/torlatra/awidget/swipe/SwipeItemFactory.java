/*
 * Builds the pickable entries for one gesture, one per settings item that has a non-null label.
 * Button settings label each ButtonItem through ActionResolver and compare its swipe item with the
 * gesture. Launcher and bookmark settings use the summary text and SwipeUtils.getSwipeType. Any
 * other activity gets an empty list. The entry already bound to swipeType is colored light green.
 */
package com.torlatra.awidget.swipe;

import android.app.Activity;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.R;
import com.torlatra.awidget.actions.ActionResolver;
import com.torlatra.awidget.bm.ActivityBookmarkSettings;
import com.torlatra.awidget.contracts.SettingsPanel;
import com.torlatra.awidget.launcher.ActivityLauncherSettings;
import com.torlatra.awidget.settings.WidgetDemoPanel;
import com.torlatra.awidget.shortcut.ActivityButtonSettings;
import com.torlatra.awidget.shortcut.ButtonItem;

import java.util.ArrayList;

public class SwipeItemFactory
{
    public static ArrayList<SwipeItem> buildItems(Activity activity, WidgetDemoPanel settings, SwipeType swipeType)
    {
        ArrayList<LauncherItem> originalItems = settings.getSettings().getItems();
        int numOriginalItems = originalItems.size();
        // The activity must also implement SettingsPanel, or this cast throws. Its panel supplies
        // the icons for every entry.
        SettingsPanel callbacks = (SettingsPanel) activity;
        Kernel kernel = Kernel.getInstance(activity);
        ArrayList<SwipeItem> result = new ArrayList<SwipeItem>(numOriginalItems);
        if (activity instanceof ActivityButtonSettings)
        {
            ActivityButtonSettings buttonSettings = (ActivityButtonSettings) activity;
            for (int i = 0; i < numOriginalItems; i++)
            {
                // In button settings, every item's data must be a ButtonItem.
                ButtonItem buttonItem = (ButtonItem) originalItems.get(i).getData();
                String label = ActionResolver.buildDescription(kernel, buttonSettings.getButtonItem(), buttonItem);

                // Items with a null label are skipped, but the entry keeps the original index. If
                // item 2 is skipped, item 3 becomes list entry 2 with position 3, so icons still
                // match.
                if (label != null)
                {
                    boolean highlight = buttonItem.getSwipeItem() == swipeType;
                    result.add(new SwipeItem(i, label, callbacks.getPanel(), null, highlight ? activity.getResources().getColor(R.color.LightGreen) : null));
                }
            }
        }
        else if (activity instanceof ActivityLauncherSettings || activity instanceof ActivityBookmarkSettings)
        {
            for (int i = 0; i < numOriginalItems; i++)
            {
                String label = originalItems.get(i).getSummaryText();
                if (label != null)
                {
                    boolean highlight = SwipeUtils.getSwipeType(originalItems.get(i)) == swipeType;
                    result.add(new SwipeItem(i, label, callbacks.getPanel(), null, highlight ? activity.getResources().getColor(R.color.LightGreen) : null));
                }
            }
        }
        return result;
    }
}
