package com.torlatra.awidget.utils;

/**
 * Title and row options of the selector dialogs: images and second icons (ImageTarget),
 * description lines (DescriptionProvider) and row colours (ImageSource).
 */
public class DialogOptions {
	public final String title;
	public final boolean showImages;
	public final boolean showDescriptions;
	public final boolean showColors;

	public DialogOptions(String title, boolean showImages, boolean showDescriptions) {
		this(title, showImages, showDescriptions, false);
	}

	public DialogOptions(String title, boolean showImages, boolean showDescriptions, boolean showColors) {
		this.title = title;
		this.showImages = showImages;
		this.showDescriptions = showDescriptions;
		this.showColors = showColors;
	}
}
