/*
 * Adapts ActionFilter to the kernel: a type, label and contact entry are accepted exactly when
 * ContactActions.isActionAvailable reports the action available.
 */
package com.torlatra.awidget.actions;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.shortcut.ContactEntry;

final class KernelActionHandler implements ActionFilter {
	final Kernel kernel;
	KernelActionHandler( Kernel target ) {
		this.kernel = target;
	}
	
	@Override
	public boolean accept(
			ActionType type,
			String itemLabel,
			ContactEntry info ) {
		return ContactActions.isActionAvailable( kernel, type, info, itemLabel );
	}
	
}
