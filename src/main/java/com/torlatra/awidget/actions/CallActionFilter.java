package com.torlatra.awidget.actions;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.shortcut.ContactEntry;

final class CallActionFilter implements ActionFilter {

    final Kernel kernel;

    CallActionFilter(Kernel kernel) {
        this.kernel = kernel;
    }

    @Override
    public boolean accept(ActionType action, String resolverName, ContactEntry contactEntry) {
        // Only the generic call actions pass, and isActionAvailable decides which of them.
        return ContactActions.isActionAvailable(kernel, action, contactEntry, resolverName);
    }
}
