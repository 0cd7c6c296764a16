/*
 * Marker type with no methods; the drag list view accepts and ignores it.
 */
package com.torlatra.awidget.external;

public interface RemoveListener {
}
