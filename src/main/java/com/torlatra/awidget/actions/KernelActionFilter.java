/*
 * The filter used for SMS actions keeps the generic entry. It lets a per-app entry through only
 * when ContactActions.isMessengerAction accepts that app name for the contact entry.
 */
package com.torlatra.awidget.actions;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.shortcut.ContactEntry;

final class KernelActionFilter implements ActionFilter {

    final Kernel kernel;

    KernelActionFilter(Kernel kernel) {
        this.kernel = kernel;
    }

    @Override
    public boolean accept(ActionType action, String resolverName, ContactEntry contactEntry) {
        return resolverName == null || ContactActions.isMessengerAction(kernel, resolverName, contactEntry);
    }
}
