/*
 * Gives the text used to render an icon for an item that has no bitmap.
 */
package com.torlatra.awidget.parts;

public interface LabelProvider<T> {
    String toLabel(T item);
}
