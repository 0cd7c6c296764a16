/*
 * Gives a row background color for an item; null lets the binding code use its own default, white
 * for child rows and black for group rows.
 */
package com.torlatra.awidget.utils;

public interface ImageSource {
	Integer getColor();
}
