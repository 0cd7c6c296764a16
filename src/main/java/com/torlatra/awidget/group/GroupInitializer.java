package com.torlatra.awidget.group;

import android.content.Context;

import com.torlatra.awidget.shortcut.ContactShortcut;

public final class GroupInitializer {
	/**
	 * Prepares a contact shortcut for group use, then reads the int preference keyed by the
	 * shortcut's display title.
	 */
	public static final void setup(Context context, ContactShortcut shortcut) {
		shortcut.setFlag(context, 2, true);
		shortcut.stampBuild(context);
		shortcut.setWidgetType(context, 0);
		shortcut.readIntPref(context, shortcut.getDisplayTitle(context));
	}
}
