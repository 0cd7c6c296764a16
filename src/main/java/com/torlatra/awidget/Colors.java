/*
 * Shared color constants as packed ARGB ints, plus a typed null string for String-valued defaults.
 */
package com.torlatra.awidget;

import android.graphics.Color;

public class Colors 
{
	public static final int TRANSPARENT = Color.argb(0, 0,0,0);
	public static final int WHITE = Color.argb(255, 255, 255, 255);
	public static final int TRANSPARENT_WHITE = Color.argb(0, 255, 255, 255);
	public static final int FULL_TRANSPARENT_WHITE = Color.argb(0x00, 0xFF, 0xFF, 0xFF);
	public static final String NULL_STRING = null;
	
	
}
