/*
 * Cuts a string at the first occurrence of a character.
 */
package com.torlatra.awidget.utils;

final public class SubstringUtils {
    /**
     * Returns the whole input when the character is absent.
     */
    public static String substringBefore(String strInput, char chFind) {
        int iStart = strInput.indexOf(chFind);
        if (iStart != -1) {
            return strInput.substring(0, iStart);
        } else {
            return strInput;
        }
    }

    /**
     * Returns null when the character is absent; for example, "a=b=c" with '=' gives "b=c".
     */
    public static String substringAfter(String strInput, char chFind) {
        int iStart = strInput.indexOf(chFind);
        if (iStart == -1) {
            return null;
        } else {
            return strInput.substring(iStart + 1, strInput.length());
        }
    }
}
