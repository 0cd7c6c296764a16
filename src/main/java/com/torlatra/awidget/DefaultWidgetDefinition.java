/*
 * Abstract widget definition that keeps the parent's construction unchanged and only replaces the
 * null sub-variant with a fixed code string.
 */
package com.torlatra.awidget;

import android.content.Context;

public abstract class DefaultWidgetDefinition extends WidgetDefinition
{
    public DefaultWidgetDefinition(Context context, WidgetPreferences preferences, int kind, int slot)
    {
        super(context, preferences, kind, slot);
    }

    @Override
    public String getSubVariant()
    {
        return "x0123";
    }
}
