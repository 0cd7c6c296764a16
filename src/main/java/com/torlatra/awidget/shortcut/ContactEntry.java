/*
 * Holds one contact data entry, made of its entry id, its text value and a kind code, and converts
 * it to and from a JSON object with the keys "i", "c" and "t".
 */
package com.torlatra.awidget.shortcut;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactEntry {

    public final int entryId;
    public final String value;
    public final int kind;

    public ContactEntry(int entryId, String value, int kind) {
        this.entryId = entryId;
        this.value = value;
        this.kind = kind;
    }

    private ContactEntry(JSONObject source) throws JSONException {
        entryId = source.getInt("i");
        // optString gives "" for a missing key, so an entry saved with a null value reads back
        // with "" rather than null.
        value = source.optString("c");
        kind = source.getInt("t");
    }

    public static ContactEntry fromJson(JSONObject source) throws JSONException {
        return new ContactEntry(source);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("i", entryId);

        if (value != null) {
            result.put("c", value);
        }

        result.put("t", kind);

        return result;
    }

    @Override
    public String toString() {
        // Returns null when the entry has no value.
        return value;
    }
}
