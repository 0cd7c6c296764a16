/*
 * Parses one line of the old colon-separated item format, "id:label:size:texts", into fields that
 * GroupWidgetItem copies when parseItems is given a legacy version. The size part is a width,
 * optionally followed by "|height|extra", and the texts part holds up to two strings joined by a
 * separator token.
 */
package com.torlatra.awidget.group;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class LegacyWidgetItem {
    /**
     * The id and size groups must be non-empty, the label may be empty, and the last group takes
     * the rest of the line, colons included.
     */
    private static final Pattern ITEM_PATTERN = Pattern.compile("\\s*([^:]+):([^:]*):([^:]+):(.*)");
    public final int widgetId;
    public final String label;
    public final int width;
    public final int height;
    private final String[] texts;
    private int extraValue;

    public LegacyWidgetItem(String line) {
        final Matcher matcher = ITEM_PATTERN.matcher(line);
        if (!matcher.matches()) {
            // A line that does not match throws with the line as its message; a bad number throws
            // NumberFormatException from parseInt.
            throw new RuntimeException(line);
        } else {
            this.widgetId = Integer.parseInt(matcher.group(1));
            this.label = matcher.group(2).length() == 0 ? null : matcher.group(2);
            String sizeParam = matcher.group(3);
            // For example, "12::3|2|5:Hi$$$AWIDGET_SEPARATOR$$$There" gives id 12, a null label,
            // width 3, height 2, extra 5, and the texts "Hi" and "There".
            if (sizeParam.contains("|")) {
                String[] sizeArray = matcher.group(3).split("\\|");
                this.width = sizeArray.length > 0 ? Integer.parseInt(sizeArray[0]) : Integer.parseInt(matcher.group(3));
                this.height = sizeArray.length > 1 ? Integer.parseInt(sizeArray[1]) : 0;
                this.extraValue = sizeArray.length > 2 ? Integer.parseInt(sizeArray[2]) : 0;
            } else {
                this.width = Integer.parseInt(matcher.group(3));
                this.height = 0;
                this.extraValue = 0;
            }

            // Newline tokens are restored before splitting. A missing first text becomes "" and a
            // missing second text becomes null.
            String[] textArray = matcher.group(4).replace("$$$AWIDGET_NEW_LINE$$$", "\n")
                    .split("\\$\\$\\$AWIDGET_SEPARATOR\\$\\$\\$");
            this.texts = new String[]{textArray.length > 0 ? textArray[0] : "", textArray.length > 1 ? textArray[1] : null};
        }
    }

    public final String getFirstText() {
        return this.texts[0];
    }

    public final String getSecondText() {
        return this.texts[1];
    }

    public final int getExtraValue() {
        return this.extraValue;
    }
}
