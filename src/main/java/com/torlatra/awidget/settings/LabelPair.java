/*
 * Holds a row label's title and subtitle. Either may be null, and the one-argument constructor
 * leaves subtitle null.
 */
package com.torlatra.awidget.settings;

public class LabelPair {
    public final String title;
    public final String subtitle;

    public LabelPair(String title) {
        this.title = title;
        subtitle = null;
    }

    public LabelPair(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
