package com.torlatra.awidget.cache;

/**
 * Identifies the widget state an atlas was written for: slot, kind, build and the widget's time
 * stamp. SpriteAtlas drops a cache whose slot or time stamp no longer match.
 */
public class WidgetState
{
    public final int widgetId;
    public final int widgetType;
    public final int build;
    public final long saveTime;

    public WidgetState(int widgetId, int widgetType, int build, long saveTime)
    {
        this.widgetId = widgetId;
        this.widgetType = widgetType;
        this.build = build;
        this.saveTime = saveTime;
    }
}
