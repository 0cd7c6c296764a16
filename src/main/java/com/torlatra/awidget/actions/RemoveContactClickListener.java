/*
 * Yes-button handler of the removed-contact dialog: it keeps the context and shortcut and, on
 * click, opens the button settings for the shortcut's slot with a null third argument.
 */
package com.torlatra.awidget.actions;

import android.content.Context;
import android.content.DialogInterface;

import com.torlatra.awidget.shortcut.ContactShortcut;
import com.torlatra.awidget.utils.WidgetNavigator;

final class RemoveContactClickListener implements DialogInterface.OnClickListener {
	
	final Context context;
	final ContactShortcut target;
	
	RemoveContactClickListener( Context context, ContactShortcut target ) {
		super();
		this.context = context;
		this.target = target;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which ) {
		WidgetNavigator.openButtonSettings( context, target.slot, null );
	}
	
}
