/*
 * Value holder for a shortcut's package, label and icon, identified by a string key of the form
 * package:label.
 */
package com.torlatra.awidget.launchers;

import android.graphics.Bitmap;

import com.torlatra.awidget.utils.SubstringUtils;

public class ShortcutItem {

	private int badgeCount = 0;
    private boolean pinned = false;

	public final String getLabel() {
		return label;
	}

	public final Bitmap getIcon() {
		return icon;
	}

	private final String label;

	private Bitmap icon;

	public final String packageName;
	public ShortcutItem(String packageName, String label, Bitmap icon){
		this.label = label;
		this.packageName = packageName;
		this.icon = icon;
	}

	/**
	 * Takes the text after the colon that makeKey inserted, so "pkg:Mail" yields "Mail".
	 */
	public static String stripKey(String key){
		return SubstringUtils.substringAfter(key, ':');
	}

	/**
	 * The key joins package and label with one colon, and stripKey recovers the label part.
	 */
	public static String makeKey(String packageName, String label){
		return packageName + ":" + label;
	}
	
	public String getKey(){
		return makeKey(packageName, getLabel());
	}
	
	@Override
	public String toString() {		
		return getLabel();
	}
	
}
