/*
 * Converts launcher items to and from the newline-separated text kept in preferences.
 * serializeItems writes one serialized key per line. appendItems and resolveItems turn key lines
 * back into items through the kernel's app cache, while parseKeysInto only splits the text into
 * keys.
 */
package com.torlatra.awidget.launcher;

import android.content.Context;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.utils.TextLines;

import java.util.ArrayList;

import org.json.JSONException;

public class ItemStore {

    public static String serializeItems(ArrayList<LauncherItem> packageList) throws JSONException {
        // Each line ends with '\n', including the last. An empty list gives an empty string, and a
        // JSONException from any item aborts the whole result.
        StringBuilder sb = new StringBuilder();
        for (int i = 0, to = packageList.size(); i < to; i++) {
            LauncherItem item = packageList.get(i);
            sb.append(item.serialize());
            sb.append('\n');
        }
        return sb.toString();
    }

    public static final ArrayList<LauncherItem> resolveItems(Context context, ArrayList<String> keys) {
        Kernel kernel = Kernel.getInstance(context);
        return kernel.getPartsAb().getListFromNames(keys);
    }

    public static void appendItems(Context context, ArrayList<LauncherItem> items, String packageNames) {
        ArrayList<String> keys = new ArrayList<>();
        TextLines.splitLinesInto(packageNames, keys);
        items.addAll(resolveItems(context, keys));
    }

    public static void parseKeysInto(ArrayList<String> keys, String packageNames) {
        TextLines.splitLinesInto(packageNames, keys);
    }
}
