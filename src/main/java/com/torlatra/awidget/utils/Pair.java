/*
 * Holds two final values of independent types, fixed at construction.
 */
package com.torlatra.awidget.utils;

public class Pair<T1, T2> {
    public final T1 first;
    public final T2 second;

    public Pair(T1 first, T2 second) {
        this.first = first;
        this.second = second;
    }
}
