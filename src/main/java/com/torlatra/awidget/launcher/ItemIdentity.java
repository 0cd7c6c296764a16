/*
 * Lets the item loader work on AppInfo lists directly by returning each value unchanged.
 */
package com.torlatra.awidget.launcher;

class ItemIdentity implements AppInfoProvider<AppInfo> {

	final ActivityAppSelector selector;
	
	ItemIdentity(ActivityAppSelector selector) {
		super();
		this.selector = selector;
	}

	@Override
	public AppInfo toAppInfo(AppInfo value) {
		return value;
	}
}
