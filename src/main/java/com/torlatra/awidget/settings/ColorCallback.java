/*
 * Callback for a color choice; the color passed in may be null.
 */
package com.torlatra.awidget.settings;

public interface ColorCallback
{
    public void onColorSelected(Integer commitedColor);
}
