/*
 * Converts a String list or an int array to a String array of the same length, for example {3, 10}
 * to {"3", "10"}.
 */
package com.torlatra.awidget.utils;

import java.util.ArrayList;

public class StringArrayUtils {
    public static String[] toStringArray(ArrayList<String> input) {
        String[] res = new String[input.size()];
        input.toArray(res);
        return res;
    }

    public static String[] intArrayToStrings(int[] data) {
        String[] rez = new String[data.length];
        for(int i=0; i<data.length; i++) rez[i] = String.valueOf(data[i]);
        return rez;
    }
}
