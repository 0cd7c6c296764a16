/*
 * Turns one item into its display text, as ShortcutPrefs.joinItems uses it.
 */
package com.torlatra.awidget.parts;

public interface ItemFormatter<T> {
	String format(T item);
}
