/*
 * Joins strings into newline-separated text and splits text back into lines. joinLines puts
 * separators only between lines, while joinFirstLines with two or more lines also ends with a
 * newline.
 */
package com.torlatra.awidget.utils;

import java.util.ArrayList;
import java.util.List;

public class TextLines {
    /**
     * An empty list gives "". A list of "a" and "b" gives "a\nb" with no trailing newline.
     */
    public static String joinLines(List<String> lines) {
        StringBuilder data = new StringBuilder();
        final int iSize = lines.size();
        for (int i = 0; i < iSize; ++i) {
            if (i != 0) data.append('\n');
            data.append(lines.get(i));
        }
        return data.toString();
    }

    public static String joinArrayLines(String[] lines) {
        return joinFirstLines(lines, lines.length);
    }

    // Joins the first iCount lines; with two or more lines every line gets a trailing '\n'
    public static String joinFirstLines(String[] lines, int iCount) {
        if (iCount == 0) {
            return "";
        }
        if (iCount == 1) {
            return lines[0];
        }
        // For example, "a" and "b" with iCount 2 give "a\nb\n".
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < iCount; ++i) {
            data.append(lines[i]);
            data.append('\n');
        }
        return data.toString();
    }

    public static void splitLinesInto(String strLines, ArrayList<String> rLines) {
        if (strLines != null) {
            // Trimming drops leading and trailing blank lines. Input of only spaces trims to "",
            // and splitting that yields one empty string, so one empty line is added.
            String[] lines = strLines.trim().split("\n");
            // Appends to rLines without clearing it first.
            for (String line : lines) {
                rLines.add(line);
            }
        }
    }
}
