/*
 * Maps an item to a millisecond timestamp; ListItemCache treats null as never used.
 */
package com.torlatra.awidget.utils;

public interface TimestampLookup<T> {
    Long findTimestamp(T item);
}
