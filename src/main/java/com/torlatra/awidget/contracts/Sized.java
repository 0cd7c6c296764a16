/*
 * Exposes a single integer radius.
 */
package com.torlatra.awidget.contracts;

public interface Sized {
    int getRadius();
}
