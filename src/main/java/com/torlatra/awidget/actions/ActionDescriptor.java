/*
 * Describes one selectable action: an action type, an optional contact entry, an optional label
 * and a preselected flag. It round-trips through a compact JSON object with the keys "a" (type
 * name), "e" (preselected), "c" (contact) and "h" (label). toJson writes the contact and label
 * only when they are non-null, and the private JSON constructor treats "a" and "e" as required and
 * "c" and "h" as optional.
 */
package com.torlatra.awidget.actions;

import org.json.JSONException;
import org.json.JSONObject;

import com.torlatra.awidget.shortcut.ContactEntry;

public final class ActionDescriptor
{
    private final ContactEntry contact;
    private final ActionType type;
    private final String label;
    /**
     * Public and final, so ActionItem reads it directly to seed its own mutable preselected state.
     */
    public final boolean preselected;

    public ActionDescriptor(ContactEntry contact, ActionType type, String label, boolean preselected)
    {
        this.contact = contact;
        this.type = type;
        this.label = label;
        this.preselected = preselected;
    }

    private ActionDescriptor(JSONObject json) throws JSONException
    {
        // A missing or non-object "c" gives a null contact, which mirrors toJson leaving "c" out
        // for contactless actions.
        JSONObject contactIdentity = json.optJSONObject("c");
        this.contact = contactIdentity == null ? null : ContactEntry.fromJson(contactIdentity);
        // getString and getBoolean throw JSONException when "a" or "e" is absent, so a stored
        // descriptor without a type or flag fails to load.
        this.type = ActionTypes.parseType(json.getString("a"));
        this.preselected = json.getBoolean("e");
        this.label = json.optString("h");
    }

    public static ActionDescriptor fromJson(JSONObject json) throws JSONException
    {
        return new ActionDescriptor(json);
    }

    public ContactEntry getContact()
    {
        return contact;
    }

    public ActionType getType()
    {
        return type;
    }

    public String getLabel()
    {
        return label;
    }

    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        // The type is stored by name, so ActionTypes.parseType must accept every name that getName
        // produces.
        String actionName = ActionTypes.getName(type);
        json.put("a", actionName);
        json.put("e", preselected);

        // Null contact and label are skipped rather than written, which keeps the JSON minimal and
        // matches the optional reads in the JSON constructor.
        if (contact != null)
        {
            json.put("c", contact.toJson());
        }

        if (label != null)
        {
            json.put("h", label);
        }
        return json;
    }
}
