/*
 * Lets an item supply the secondary text that GalleryViewHolder shows when descriptions are
 * enabled.
 */
package com.torlatra.awidget.utils;

public interface DescriptionProvider {
	String getDescription();
}
