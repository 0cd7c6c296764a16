/*
 * Receives a single chosen value; the cancel listeners pass null when nothing was chosen.
 */
package com.torlatra.awidget.utils;

public interface ItemCallback<T> {
	void onValue(T targetObject);
}
