/*
 * Builds and parses the text keys that identify launcher items. A key has a "package:class"
 * component, an optional "=name" suffix, and an optional JSON settings body placed in front
 * together with its length. buildKey produces keys, and parseKeyBody splits them for getKeyValue,
 * getKeyName and getKeyBody.
 */
package com.torlatra.awidget.launcher;

import com.torlatra.awidget.utils.SubstringUtils;

public class LauncherKeys {

    public static String getKeyName(String launcherKey) {
        String body = parseKeyBody(launcherKey, true);
        return body == null
                ? null
                : SubstringUtils.substringAfter(body, '=');
    }

    @Deprecated
    public static String joinKey(String packageKey, String name) {
        return name != null ? packageKey + "=" + name : packageKey;
    }

    public static String buildKey(String packageKey, String name, String body) {
        String s = name == null
                ? packageKey
                : packageKey + "=" + name;
        // The body length is written in decimal right after '.', so the parser knows where the
        // JSON ends even when it contains '=' or ':'.
        return body == null || body.length() == 0
                ? s
                : "." + String.valueOf(body.length()) + body + s;
    }

    // A key with settings has the form ".<body length>{...}<key>": returns the key part
    // (needPrefix == true) or the JSON body (needPrefix == false).
    private static String parseKeyBody(String launcherKey, boolean needPrefix) {
        if (launcherKey != null
                && launcherKey.length() > 0
                && launcherKey.charAt(0) == '.') {
            // For example, ".7{"a":1}x:y=N" has the digit '7' at index 1 and '{' at index 2, so
            // bodyLength is 7, the body is substring(2, 9) and the key part is "x:y=N". A '.' with
            // no digits, or digits followed by anything other than '{', is treated as a plain key.
            // The encoded length must not exceed the text that follows, or substring throws.
            for (int i = 1; i < launcherKey.length(); i++) {
                char c = launcherKey.charAt(i);
                if (!Character.isDigit(c)) {
                    if (i > 1 && c == '{') {
                        int bodyLength = Integer.parseInt(launcherKey.substring(1, i));
                        return needPrefix
                                ? launcherKey.substring(i + bodyLength, launcherKey.length())
                                : launcherKey.substring(i, i + bodyLength);
                    }
                    break;
                }
            }
        }
        return needPrefix ? launcherKey : null;
    }

    public static String getKeyValue(String launcherKey) {
        String prefix = parseKeyBody(launcherKey, true);
        return prefix == null
                ? null
                : SubstringUtils.substringBefore(prefix, '=');
    }

    public static String joinComponent(String pkg, String name) {
        return (pkg == null ? "" : pkg)
                + ":"
                + (name == null ? "" : name);
    }

    public static String getKeyTail(String componentName) {
        return SubstringUtils.substringBefore(componentName, ':');
    }

    public static String getKeyHead(String componentName) {
        return SubstringUtils.substringAfter(componentName, ':');
    }

    public static String getKeyBody(String launcherKey) {
        return parseKeyBody(launcherKey, false);
    }
}
