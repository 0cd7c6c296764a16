/*
 * Receives the key of the image the user picked in the selection dialog.
 */
package com.torlatra.awidget.settings;

public interface ImageSelectionListener {
    public void onImageSelected(String iconName);
}
