/*
 * Positive-button handler of the delete confirmation dialog: it deletes the custom image file
 * through CustomImages and, only when that reports success, clears the matching image slot in the
 * adapter and refreshes the list.
 */
package com.torlatra.awidget.settings;

import android.content.DialogInterface;
import android.view.View;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.parts.CustomImages;

class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    final FileDeleteLongClickListener parent;
    final String filePath;
    final View anchorView;

    DeleteConfirmClickListener(FileDeleteLongClickListener parentPointer, String fileNamePath, View anchor) {
        parent = parentPointer;
        filePath = fileNamePath;
        anchorView = anchor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (CustomImages.deleteCustomImage(Kernel.getInstance(parent.owner.getContext()), filePath)) {
            // The anchor view's id and ImageGroup tag locate the slot, the same pair the
            // long-click handler used to find the path.
            parent.owner.clearImage(anchorView.getId(), (ImageGroup) anchorView.getTag());
            parent.owner.notifyDataSetChanged();
        }
    }
}
