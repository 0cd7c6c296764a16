/*
 * Adds action buttons as footer rows to a settings list, and sorts item lists with SortComparator.
 * Each footer button carries its label's resource id as its tag, so one shared click listener can
 * tell the actions apart.
 */
package com.torlatra.awidget.settings;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.torlatra.awidget.R;
import com.torlatra.awidget.shortcut.ActivityButtonSettings;

import java.util.ArrayList;
import java.util.Collections;

public class ListFooterHelper {
    /**
     * The order here is the order in which the footer rows appear.
     */
    public static int[] actionLabels = new int[]{
            R.string.listview_action_sort,
            R.string.listview_action_auto_colors,
            R.string.listview_action_delete_all};

    public static void addFooterButtons(SettingsScreen screen, View.OnClickListener mainListener) {
        boolean isButtonScreen = screen.getActivity() instanceof ActivityButtonSettings;

        ListView list = (ListView) screen.listPage.findViewById(R.id.hs_listview);

        for (int i = 0; i < actionLabels.length; i++) {
            // auto colors is offered only on the button settings screen
            if (actionLabels[i] == R.string.listview_action_auto_colors && !isButtonScreen) {
                continue;
            }
            // Each footer reuses the launcher_row layout with the second line and description
            // hidden, so only the footer button shows.
            View rl = View.inflate(screen.getActivity(),
                    R.layout.launcher_row, null)
                    .findViewById(R.id.hs_line);
            rl.findViewById(R.id.hs_line2).setVisibility(View.GONE);
            rl.findViewById(R.id.hs_line_description).setVisibility(View.GONE);
            Button button = (Button) rl
                    .findViewById(R.id.hs_line_footer_action);
            button.setVisibility(View.VISIBLE);
            button.setText(screen.getActivity().getString(
                    actionLabels[i]));
            // The tag is the string resource id, e.g. R.string.listview_action_sort, which
            // mainListener can compare against to choose the action.
            button.setTag(actionLabels[i]);
            list.addFooterView(rl);
            button.setOnClickListener(mainListener);
        }

    }

    /**
     * Sorts in place. sortKey must match the item type, since SortComparator casts by key.
     * Collections.sort is stable, so equal items, including all items under an unknown key, keep
     * their order.
     */
    public static <T> void sortList(ArrayList<T> items, int sortKey) {
        SortComparator comparator = new SortComparator(sortKey);
        Collections.sort(items, comparator);
    }
}
