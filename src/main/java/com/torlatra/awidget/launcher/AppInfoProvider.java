/*
 * Converts a labeled list item into the AppInfo that supplies its icon and resolved label.
 */
package com.torlatra.awidget.launcher;

import com.torlatra.awidget.contracts.Labeled;

public interface AppInfoProvider<T extends Labeled> {

    AppInfo toAppInfo(T object);
}
