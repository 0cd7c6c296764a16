/*
 * Reads and writes JSON fields addressed by numeric id: string fields live under "s" plus the id
 * and integers under "n" plus the id, so field 4 maps to keys s4 and n4.
 */
package com.torlatra.awidget.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFields {
    public static String stringKey(int fieldId) {
        return "s" + String.valueOf(fieldId);
    }

    public static String getString(int fieldId, JSONObject src) {
        return src.optString(stringKey(fieldId));
    }

    public static String getStringOrDefault(int fieldId, JSONObject src, String defValue) {
        return src.optString(stringKey(fieldId), defValue);
    }

    public static void putString(JSONObject dst, int fieldId, String value) throws JSONException {
        // Null values are skipped rather than stored; a non-null value is wrapped in a one-element
        // array, which getFirstString unwraps.
        if (value == null) return;

        JSONArray arr = new JSONArray();
        arr.put(value);
        dst.put(stringKey(fieldId), arr);
    }

    public static int getInt(int fieldId, JSONObject src) {
        return src.optInt(intKey(fieldId), 0);
    }

    public static String intKey(int fieldId) {
        return "n" + String.valueOf(fieldId);
    }

    public static Integer getInteger(int fieldId, JSONObject src) {
        int value = src.optInt(intKey(fieldId), 0);
        // Zero is treated as absent: a stored 0 and a missing key both give null.
        return value == 0 ? null : value;
    }

    public static String getFirstString(int fieldId, JSONObject src) {
        String key = stringKey(fieldId);
        String res = null;

        // Accepts both layouts: an array yields its first element, or null if it is empty, and a
        // plain value is read as a string.
        JSONArray arr = src.optJSONArray(key);
        if (arr == null) {
            res = src.optString(key);
            if (res == null)
                res = null;
        } else if (arr.length() == 0) {
            res = null;
        } else {
            res = arr.optString(0);
        }

        return res;
    }
}
