/*
 * Holds one auto-color row: a fixed action, an optional parameter and a label, plus a changeable
 * color.
 */
package com.torlatra.awidget.settings;

import com.torlatra.awidget.actions.ActionType;

class AutoColorEntry
{
    public final ActionType action;
    public final Integer param;
    public final String label;
	/**
	 * Null means the row has no color and its check box shows unchecked; clearing the check box
	 * sets this back to null.
	 */
	private Integer colorValue;

    public AutoColorEntry(ActionType action, Integer param, String label, Integer colorValue)
    {
        this.action = action;
        this.param = param;
        this.label = label;
		this.colorValue = colorValue;
    }

	public Integer getColorValue()
	{
		return colorValue;
	}

	public void setColorValue(Integer color)
	{
		colorValue = color;
	}
}
