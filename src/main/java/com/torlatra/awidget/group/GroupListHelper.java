/*
 * Static helpers that turn the group's item list into newline-separated text and back, and that
 * compare item lists by widget id.
 */
package com.torlatra.awidget.group;

import android.content.Context;
import android.util.SparseArray;

import com.torlatra.awidget.Kernel;

import java.util.ArrayList;

import org.json.JSONException;

public class GroupListHelper {
    /**
     * Keeps only the entries whose key is the id of a listed item, in list order. For example,
     * items with ids [3, 8] and old entries {3:"a", 5:"b"} give {3:"a"}.
     */
    public static SparseArray<String> filterStringsByItems(ArrayList<GroupWidgetItem> items,
                                                           SparseArray<String> oldStrings) {
        int count = items.size();
        SparseArray<String> newStrings = new SparseArray<String>(count);
        for (int i = 0; i < count; i++) {
            GroupWidgetItem item = items.get(i);
            String value = oldStrings.get(item.widgetId);
            if (value != null)
                newStrings.append(item.widgetId, value);
        }

        return newStrings;
    }

    /**
     * Writes one JSON line per item, each ending in a newline. An item that fails to serialize is
     * logged and left out, so the output can have fewer lines than there are items.
     */
    public static String itemsToString(Context context, ArrayList<GroupWidgetItem> items) {
        StringBuilder builder = new StringBuilder();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            try {
                builder.append(items.get(i).toJsonString())
                        .append('\n');
            } catch (JSONException e) {
                Kernel.logException(e);
            }
        }

        return builder.toString();
    }

    /**
     * Returns the ids present in the old list but not in the new one, by a nested scan; old [1, 2,
     * 3] and new [2] give [1, 3].
     */
    public static ArrayList<Integer> findRemovedIds(ArrayList<GroupWidgetItem> oldComposition,
                                                    ArrayList<GroupWidgetItem> newComposition) {
        ArrayList<Integer> removedItems = new ArrayList<Integer>();

        int oldCount = oldComposition.size();
        int newCount = newComposition.size();

        for (int i = 0; i < oldCount; i++) {
            int item = oldComposition.get(i).widgetId;
            for (int k = 0; k < newCount; k++) {
                if (item == newComposition.get(k).widgetId) {
                    item = -1;
                    break;
                }
            }

            if (item != -1) {
                removedItems.add(item);
            }
        }

        return removedItems;
    }

    /**
     * Empties the target list first, so a null input leaves it empty. A version from 1 to 94
     * selects the legacy colon format, and 0 or anything above 94 selects JSON. Lines that fail to
     * parse are reported and skipped.
     */
    public static void parseItems(Context context, ArrayList<GroupWidgetItem> items, String lines,
                                  int version) {
        items.clear();
        if (lines != null) {
            lines = lines.trim();
            String[] rawItems = lines.split("\n");

            for (String rawItem : rawItems) {
                if (rawItem.trim().length() == 0)
                    // skip empty lines
                    continue;

                try {
                    items.add(new GroupWidgetItem(rawItem, version != 0 && version <= 94));
                } catch (Exception e) {
                    Kernel.reportException(e, 58);
                }
            }
        }
    }
}
