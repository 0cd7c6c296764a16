package com.torlatra.awidget.utils;

/**
 * Marker returned by the selector dialogs; implemented by their adapters.
 */
public interface SelectorHandle<Param> {
}
