package com.torlatra.awidget.settings;

/**
 * One spinner entry: an int value, the shown title and an optional string key (skin names). The
 * spinner's ArrayAdapter shows the title through toString.
 */
public class SpinnerOption {
    public final int value;
    public final String title;
    public final String key;

    public SpinnerOption(int value, String title, String key) {
        this.value = value;
        this.title = title;
        this.key = key;
    }

    @Override
    public String toString() {
        return title;
    }
}
