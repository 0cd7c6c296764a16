/*
 * An empty class with no fields or methods of its own.
 */
package com.torlatra.awidget.utils;

public class BlankHolder {
}
