package com.torlatra.awidget.settings;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.contracts.Consumer;
import com.torlatra.awidget.contracts.PageItem;

import java.util.ArrayList;

/**
 * Dialogs for editing shortcuts.
 */
public class ShortcutDialogs {
    /**
     * Edits an existing shortcut.
     *
     * @param activity        The parent activity.
     * @param shortcut        The shortcut to edit.
     * @param resultsCallback A callback for saving the result.
     */
    public static void showEditDialog(Activity activity, PageItem shortcut,
                                      final Consumer<PageItem> resultsCallback) {
        // Create custom dialog object
        final Dialog dialog = new Dialog(activity, Kernel.getDialogTheme());

        // Set the dialog layout
        dialog.setContentView(R.layout.dialog_edit_shortcut);

        // Set dialog title
        dialog.setTitle(R.string.edit_shortcut);

        // Set owner of this dialog:
        dialog.setOwnerActivity(activity);

        // Color bindings:
        ColorCompositeView ccvSkin = (ColorCompositeView) dialog.findViewById(R.id.ccv_skin);
        // The item keeps the skin color in getColumnIndex, the text color in getLastIndex and the
        // skin key in getSummary. Null colors show as none.
        ccvSkin.setColor(shortcut.getColumnIndex());
        ccvSkin.setParentActivity(activity);
        ColorCompositeView ccvText = (ColorCompositeView) dialog.findViewById(R.id.ccv_text);
        ccvText.setColor(shortcut.getLastIndex());
        ccvText.setParentActivity(activity);
        final String originalText = shortcut.getSummary();

        // Load the Skin Bindings:
        Kernel kernel = Kernel.getInstance(activity);
        final Spinner spinner = (Spinner) dialog.findViewById(R.id.hs_sp_substrates_skin);
        ArrayList<SpinnerOption> optionList =
                SettingsViewBinder.loadSkinOptions(kernel, R.id.hs_sp_substrates_skin);
        // A default option is inserted at position 0, so the loaded skins move down by one.
        optionList.add(0, new SpinnerOption(-1, kernel.getString(R.string.label_default_value), ""));

        ArrayAdapter<SpinnerOption> skinOptions =
                new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, optionList);

        // With no stored skin, position 0, the default option, is selected.
        int fontIndex = 0;
        if (originalText != null && originalText.length() != 0) {
            fontIndex = SettingsViewBinder.indexOfEitherKey(optionList, originalText, "");
        }

        // bind the skin spinner:
        SettingsViewBinder.bindSpinner(dialog.findViewById(R.id.dialog_edit_shortcut), skinOptions, R.id.hs_sp_substrates_skin,
                fontIndex);

        final String actualText = shortcut.getDescription();
        EditText text = (EditText) dialog.findViewById(android.R.id.edit);
        final String title = shortcut.getTitle();
        // Shows the custom title if set, else the description. The description also goes to the
        // save listener, so saving it unchanged stores null.
        text.setText(title != null ? title : actualText);

        dialog.findViewById(R.id.bt_ok).setOnClickListener(new SaveClickListener(dialog, spinner, resultsCallback, actualText, ccvSkin, ccvText));

        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new CancelClickListener(dialog));

        // Show the dialog:
        dialog.show();
    }

    /**
     * Copies the shortcut's values into the other. Helper func.
     *
     * @param source The source shortcut.
     * @param dast   The shortcut to fill.
     */
    public static void copyShortcut(PageItem source, PageItem dast) {
        // Each value goes to the setter paired here, whose name differs from its getter; keep this
        // pairing when either side changes.
        dast.setTitle(source.getTitle());
        dast.setPageIndex(source.getColumnIndex());
        dast.setColumnIndex(source.getLastIndex());
        dast.setDescription(source.getSummary());
    }
}
