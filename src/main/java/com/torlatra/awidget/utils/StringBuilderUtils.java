/*
 * Wraps StringBuilder.toString as a static helper.
 */
package com.torlatra.awidget.utils;

public class StringBuilderUtils {

    public static final String buildString(StringBuilder data) {
        return data.toString();
    }

}
