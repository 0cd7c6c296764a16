/*
 * Adapts launcher items for AsyncItemLoader by returning the AppInfo that each item wraps.
 */
package com.torlatra.awidget.launcher;

class ItemToAppInfo implements AppInfoProvider<LauncherItem> {

    final ActivityLauncherSettings activity;

    ItemToAppInfo(ActivityLauncherSettings activity) {
        this.activity = activity;
    }

    @Override
    public AppInfo toAppInfo(LauncherItem object) {
        return object.getAppInfo();
    }
}
