/*
 * Callback that receives each ActionItem as ActionJsonCodec walks the groups; JsonActionWriter
 * implements it.
 */
package com.torlatra.awidget.actions;

interface ActionVisitor {
    void accept(ActionItem actionItem);
}
