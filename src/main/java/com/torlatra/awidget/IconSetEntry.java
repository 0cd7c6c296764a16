/*
 * Immutable pair of a set's lookup name and its display label.
 */
package com.torlatra.awidget;

public class IconSetEntry {
    public final String name;
    public final String label;

    public IconSetEntry(String aName, String aLabel) {
        name  = aName;
        label = aLabel;
    }
}
