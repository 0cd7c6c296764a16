/*
 * Decides whether an action, with optional app name, suits an entry.
 */
package com.torlatra.awidget.actions;

import com.torlatra.awidget.shortcut.ContactEntry;

public interface ActionFilter {
    public boolean accept(ActionType action, String resolverName, ContactEntry contactEntry);
}
