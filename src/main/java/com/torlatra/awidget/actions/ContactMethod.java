/*
 * Kinds of contact channel; OTHERS yields no actions in ActionBuilder.
 */
package com.torlatra.awidget.actions;

public enum ContactMethod {
    CALL,
    SMS,
    EMAIL,
    IM,
    ADDRESS,
    URL,
    OTHERS,
}
