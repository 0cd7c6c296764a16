package com.torlatra.awidget.utils;

/**
 * An item that carries its own storage key.
 */
public interface KeyedItem {
	String getKey();
}
