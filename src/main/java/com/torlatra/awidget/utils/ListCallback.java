/*
 * Receives the ticked items of a multi-select dialog, or null when the dialog was cancelled.
 */
package com.torlatra.awidget.utils;

import java.util.List;

public interface ListCallback<T> {
	void onSelected(List<T> targetObject);
}
