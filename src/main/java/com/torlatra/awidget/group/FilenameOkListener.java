/*
 * Shared click handler for the OK and Cancel buttons of the file name dialog.
 */
package com.torlatra.awidget.group;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.torlatra.awidget.R;
import com.torlatra.awidget.utils.ItemCallback;

final class FilenameOkListener implements View.OnClickListener {
    //region Members

    final Dialog dialog;
    final ItemCallback callback;
    final EditText editText;

    //endregion

    FilenameOkListener(Dialog dialog, ItemCallback callback, EditText editText) {
        this.dialog = dialog;
        this.callback = callback;
        this.editText = editText;
    }

    //region Implementation


    @Override
    public void onClick(View v) {
        // The dialog closes first on either button; only the bt_ok id yields the typed text and
        // any other view yields null, so Cancel acts like a dismissed dialog.
        dialog.dismiss();
        String filename = v.getId() == R.id.bt_ok ? editText.getText().toString() : null;
        callback.onValue(filename);
    }

    //endregion
}
