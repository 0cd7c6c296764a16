/*
 * Turns cancelling a color dialog into an empty choice: the callback receives null, and then the
 * dialog is dismissed.
 */
package com.torlatra.awidget.parts;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
  final ColorCallback callback;

  CancelListener(ColorCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    this.callback.onColorSelected(null);
    dialog.dismiss();
  }
}
