/*
 * Converts action groups to a JSON array string and parses such strings back into ActionDescriptor
 * lists. toJson flattens every group's items through an ActionVisitor, and JsonActionWriter keeps
 * only checked items. fromJson reads each array element as an object and hands it to
 * ActionDescriptor.fromJson.
 */
package com.torlatra.awidget.actions;

import com.torlatra.awidget.Kernel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionJsonCodec {
    public static String toJson(Kernel kernel, ArrayList<ActionGroup> groups) {
        JSONArray array = new JSONArray();
        forEachAction(groups, new JsonActionWriter(array));
        return array.toString();
    }

    /**
     * On a JSONException the error is reported and the descriptors parsed so far are returned.
     * Malformed input therefore yields a partial or empty list rather than an exception.
     */
    public static List<ActionDescriptor> fromJson(Kernel kernel, String json) {
        List<ActionDescriptor> result = new ArrayList<ActionDescriptor>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = (JSONObject) array.get(i);
                if (jsonObject != null) {
                    result.add(ActionDescriptor.fromJson(jsonObject));
                }
            }
        } catch (JSONException e) {
            Kernel.reportException(e, 70);
        }
        return result;
    }

    /**
     * Visits items group by group in their stored order, so the JSON array keeps group order
     * followed by item order.
     */
    private static void forEachAction(ArrayList<ActionGroup> groups, ActionVisitor visitor) {
        int groupCount = groups.size();
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            List items = groups.get(groupIndex).getItems();
            int itemCount = items.size();
            for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                visitor.accept((ActionItem) items.get(itemIndex));
            }
        }
    }
}
