/*
 * Visitor that appends the JSON of each checked ActionItem to a shared array, which
 * ActionJsonCodec.toJson then serializes. Unchecked items are skipped. A JSONException is
 * reported, that item is left out, and the walk continues.
 */
package com.torlatra.awidget.actions;

import com.torlatra.awidget.Kernel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JsonActionWriter implements ActionVisitor {
    final JSONArray array;

    JsonActionWriter(JSONArray array) {
        this.array = array;
    }

    @Override
    public void accept(ActionItem actionItem) {
        if (actionItem.isChecked()) {
            try {
                JSONObject object = actionItem.getAction().toJson();
                array.put(object);
            } catch (JSONException e) {
                Kernel.reportException(e, 70);
            }
        }
    }
}
