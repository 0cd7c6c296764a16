/*
 * Supplies each app's timestamp as the last modification time of its APK source file, for the
 * selector's recent-item tracking.
 */
package com.torlatra.awidget.launcher;

import com.torlatra.awidget.utils.TimestampLookup;

import java.io.File;

class IconDateProvider implements TimestampLookup<AppInfo> {

	final ActivityAppSelector selector;
	
	IconDateProvider(ActivityAppSelector selector) {
		super();
		this.selector = selector;
	}

	@Override
	public Long findTimestamp(AppInfo appInfo) {

		// Any missing link in the info chain gives null instead of a timestamp; File.lastModified
		// gives 0 for a missing file.
		if (appInfo != null && appInfo.resolveInfo != null &&
				appInfo.resolveInfo.activityInfo != null && appInfo.resolveInfo.activityInfo.applicationInfo != null) {

			String sourceDir = appInfo.resolveInfo.activityInfo.applicationInfo.sourceDir;
			
			return new File(sourceDir).lastModified();	
		}
		
		return null;
	}
}
