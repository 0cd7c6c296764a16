package com.torlatra.awidget.group;

import android.content.Context;

import com.torlatra.awidget.shortcut.ContactShortcut;

public final class GroupInitializer {
	/**
	 * Prepares a contact shortcut for group use, then caches the shortcut's display title as its
	 * contact name.
	 */
	public static final void setup(Context context, ContactShortcut shortcut) {
		shortcut.setFlag(context, 2, true);
		shortcut.stampBuild(context);
		shortcut.setWidgetType(context, 0);
		shortcut.setCachedContactInfo(context, shortcut.getDisplayTitle(context));
	}
}
