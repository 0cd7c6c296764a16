/*
 * Handles the OK button of the edit-shortcut dialog. It reads the edited text, the selected skin
 * option and the skin and text colors, packs them into a ShortcutData, passes that to the host
 * callback and then dismisses the dialog. A null value in the packed data means the default should
 * be used.
 */
package com.torlatra.awidget.settings;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.torlatra.awidget.contracts.Consumer;

final class SaveClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Spinner spinner;
    final Consumer resultCallback;
    final String originalText;
    final ColorCompositeView skinView;
    final ColorCompositeView textView;

    SaveClickListener(Dialog dialog,
                      Spinner spinner,
                      Consumer resultCallback,
                      String originalText,
                      ColorCompositeView skinView,
                      ColorCompositeView textView) {
        this.dialog = dialog;
        this.spinner = spinner;
        this.resultCallback = resultCallback;
        this.originalText = originalText;
        this.skinView = skinView;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        // Collect the changes and notify the host
        String text = ((EditText) dialog.findViewById(android.R.id.edit)).getText().toString();

        // Text that equals originalText, or is empty, becomes null. For example, with original
        // "Home", typing "Home" yields null and typing "Work" yields "Work".
        if (text != null && !text.equals(originalText) && text.length() != 0) {
        } else {
            // selected the original text, or an empty string, so assume default:
            text = null;
        }

        // With no selected option the skin key is null; otherwise it is the option's key, which is
        // an empty string for the default entry.
        SpinnerOption selectedSkinOption = ((SpinnerOption) spinner.getSelectedItem());
        String preferedSkin =
                selectedSkinOption == null ? null : selectedSkinOption.key;

        // Build the edited values:
        ShortcutData newData = new ShortcutData(text, skinView.getColorAsInteger(),
                textView.getColorAsInteger(), preferedSkin, null);

        // Call back the host:
        resultCallback.accept(newData);

        // Dismissed only after the callback returns, so an exception there leaves the dialog open.
        dialog.dismiss();
    }
}
