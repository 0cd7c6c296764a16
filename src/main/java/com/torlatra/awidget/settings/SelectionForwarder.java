/*
 * Passes a chosen image path from the adapter's PathCallback on to an ImageSelectionListener,
 * unchanged.
 */
package com.torlatra.awidget.settings;

final class SelectionForwarder implements PathCallback {

    final ImageSelectionListener listener;

    SelectionForwarder(ImageSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPathChosen(String path) {
        listener.onImageSelected(path);
    }
}
