/*
 * Two static checks on a slot's stored settings; each one catches read failures, reports them with
 * code 18 and returns its default answer.
 */
package com.torlatra.awidget;

import android.content.Context;

public class WidgetStateChecker
{
    /**
     * A missing or empty default shortcut id counts as none, and true is also returned when the
     * read throws.
     */
    public static boolean hasNoDefaultShortcut(Context context, WidgetPreferences preferences)
    {
        boolean result = true;
        try
        {
            String value = preferences.getStringValue(context, "DefaultShortcutId");
            result = (value == null || value.length() == 0);
        }
        catch (Exception e)
        {
            Kernel.reportException(e, 18);
        }
        return result;
    }

    public static boolean isShortcutFlagSet(Context context, WidgetPreferences preferences)
    {
        boolean result = false;
        try
        {
            // Index 2 has no case in optionName, so this reads the "SwapTapDTap" flag; any
            // non-zero value counts as set.
            final String key = WidgetDefinition.optionName(2);
            final int intValue = preferences.getIntValue(context, key);
            result = (intValue != 0);
        }
        catch (Exception e)
        {
            Kernel.reportException(e, 18);
        }
        return result;
    }
}
