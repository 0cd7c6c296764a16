/*
 * Lists the kinds of widget actions. ActionTypes indexes its sort table by ordinal and parses
 * stored names with valueOf, so reordering or renaming constants changes ordering and stored
 * values.
 */
package com.torlatra.awidget.actions;

public enum ActionType {
    ACTION_PHONE_CALL,
    ACTION_SMS,
    ACTION_EMAIL,
    ACTION_EDIT_CONTACT,
    ACTION_MORE,
    ACTION_IM,
    ACTION_WEBSITE,
    ACTION_IM_CALL,
    ACTION_APPLICATION,
    ACTION_CALL_SKYPE_OUT,
    ACTION_CALL_VIBER,
    ACTION_SOCIAL_NETWORK,
    ACTION_VIDEO_CALL,
    ACTION_FACEBOOK_IM,
    ACTION_POST_ADDRESS,
    ACTION_LAUNCHER,
    ACTION_GROUPITEM,
    ACTION_BOOKMARK
}
