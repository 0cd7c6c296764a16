/*
 * Static helpers over ActionType. They map a type to a sort position through an ordinal-indexed
 * table and to a localized display name through a string resource. They also convert types to and
 * from their constant names and mark which types a user can select. defaultAction names the
 * phone-call type.
 */
package com.torlatra.awidget.actions;

import android.content.Context;

import com.torlatra.awidget.R;
import com.torlatra.awidget.helpers.ResourceStrings;

public class ActionTypes {

    /**
     * One entry per ActionType ordinal, 18 in all. For example, ACTION_EDIT_CONTACT (ordinal 3)
     * sorts at 19 and ACTION_CALL_SKYPE_OUT (ordinal 9) sorts at 3, so Skype-out comes first.
     */
    private final static int[] sortOrder = new int[]{0, 1, 2, 19, 20, 5, 6, 7, 8, 3, 4, 11, 12, 13, 14, 21, 22, 23};

    public final static ActionType defaultAction = ActionType.ACTION_PHONE_CALL;

    public static final int getSortOrder(ActionType at) {
        // Ordinals within the table read their entry, e.g. ACTION_PHONE_CALL gives 0 and
        // ACTION_BOOKMARK (ordinal 17) gives 23.
        return at.ordinal() > sortOrder.length ? at.ordinal() : sortOrder[at.ordinal()];
    }

    public static ActionType parseType(String value) {
        // Enum valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for null.
        return ActionType.valueOf(value);
    }

    public static String getDisplayName(Context context, ActionType type) {
        int nameID = 0;

        // Types with no case here (edit contact, more, launcher, group item, bookmark) leave
        // nameID at 0 and get an empty string. Phone and IM calls share one label.
        switch (type) {
            case ACTION_PHONE_CALL:
            case ACTION_IM_CALL:
                nameID = R.string.action_name_phone_call;
                break;
            case ACTION_VIDEO_CALL:
                nameID = R.string.action_name_video_call;
                break;
            case ACTION_EMAIL:
                nameID = R.string.action_name_email;
                break;
            case ACTION_IM:
                nameID = R.string.action_name_im_open;
                break;
            case ACTION_SOCIAL_NETWORK:
                nameID = R.string.label_facebook;
                break;
            case ACTION_SMS:
                nameID = R.string.action_name_sms;
                break;
            case ACTION_WEBSITE:
                nameID = R.string.action_name_website;
                break;
            case ACTION_POST_ADDRESS:
                nameID = R.string.action_name_address;
                break;
            case ACTION_CALL_SKYPE_OUT:
                nameID = R.string.action_name_call_skype_out;
                break;
            case ACTION_CALL_VIBER:
                nameID = R.string.action_name_call_viber;
                break;
            case ACTION_APPLICATION:
                nameID = R.string.action_name_application;
                break;
            case ACTION_FACEBOOK_IM:
                nameID = R.string.label_facebook_im;
                break;
        }
        return nameID != 0 ? ResourceStrings.getString(context, nameID) : "";
    }

    public static String getName(ActionType type) {
        // ActionType does not override toString, so this is the constant name and parseType
        // reverses it.
        return type.toString();
    }

    public static boolean isSelectable(ActionType type) {
        // These are the two types populateActions builds without contact data.
        return type != ActionType.ACTION_EDIT_CONTACT && type != ActionType.ACTION_MORE;
    }
}
