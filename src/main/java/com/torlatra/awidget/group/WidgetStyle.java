package com.torlatra.awidget.group;

import android.content.Context;

import com.torlatra.awidget.shortcut.ContactShortcut;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The look of one group member: skin colour, text colour, label text style and label. A new member
 * takes them from its own widget settings; the item's edit dialog changes them. GroupWidgetItem
 * keeps them as one JSON string, and null values are left out.
 */
public class WidgetStyle {
    private Integer skinColor;
    private Integer textColor;
    private Integer labelTextStyle;
    private String label;

    public WidgetStyle() {
    }

    public WidgetStyle(Context context, ContactShortcut shortcut) {
        this.skinColor = shortcut.getIntegerPref(context, "SkinColor");
        this.textColor = shortcut.getIntegerPref(context, "TextColor");
        this.labelTextStyle = shortcut.getIntegerPref(context, "LabelTextStyle");
    }

    /**
     * Reads the string toJson writes.
     */
    public WidgetStyle(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        this.skinColor = jsonObject.has("skin") ? jsonObject.getInt("skin") : null;
        this.textColor = jsonObject.has("text") ? jsonObject.getInt("text") : null;
        this.labelTextStyle = jsonObject.has("style") ? jsonObject.getInt("style") : null;
        this.label = jsonObject.has("label") ? jsonObject.getString("label") : null;
    }

    /**
     * Null when nothing is set.
     */
    public String toJson() throws JSONException {
        if (skinColor == null && textColor == null && labelTextStyle == null && label == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("skin", skinColor);
        jsonObject.putOpt("text", textColor);
        jsonObject.putOpt("style", labelTextStyle);
        jsonObject.putOpt("label", label);
        return jsonObject.toString();
    }

    public Integer getSkinColor() {
        return skinColor;
    }

    public void setSkinColor(Integer skinColor) {
        this.skinColor = skinColor;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }

    public Integer getLabelTextStyle() {
        return labelTextStyle;
    }

    public String getDescription() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
