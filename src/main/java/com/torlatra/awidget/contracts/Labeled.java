/*
 * Contract for anything that reports a text label.
 */
package com.torlatra.awidget.contracts;

public interface Labeled {
    String getLabel();
}
