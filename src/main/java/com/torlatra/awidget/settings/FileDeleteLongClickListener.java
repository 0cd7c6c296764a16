/*
 * Long-click handler on image buttons: it looks up the file path for the pressed view's id and
 * ImageGroup tag and, for custom images only, shows a cancelable confirmation naming the file,
 * with DeleteConfirmClickListener doing the deletion on OK.
 */
package com.torlatra.awidget.settings;

import android.view.View;

import com.squareup.phrase.Phrase;
import com.torlatra.awidget.R;
import com.torlatra.awidget.parts.CustomImages;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.utils.DialogUtils;

class FileDeleteLongClickListener implements View.OnLongClickListener {
    final ImageSelectAdapter owner;

    FileDeleteLongClickListener(ImageSelectAdapter ownerAdapter) {
        owner = ownerAdapter;
    }

    @Override
    public boolean onLongClick(View view) {
        String filePath = owner.findImagePath(view.getId(), (ImageGroup) view.getTag());
        if (CustomImages.isCustomKey(filePath)) {

            DialogUtils.createAlertDialogBuilder(owner.getContext())
                    .setMessage(
                    Phrase.from(ResourceStrings.getString(owner.getContext(), R.string.confirm_delete_file))
                            .put("file", filePath).format().toString()
            )
                    .setCancelable(true)
                    .setNegativeButton(owner.getContext().getString(android.R.string.cancel),
                            new FileDeleteCancelListener(this))
                    .setPositiveButton(owner.getContext().getString(android.R.string.ok),
                            new DeleteConfirmClickListener(this, filePath, view))
                    .show();
        }
        // Returns false so the long click is not consumed, whether or not the dialog was shown.
        return false;
    }
}
