/*
 * Moves widget settings between spinner, color and checkbox views and their stored values, in
 * either per-widget (local) or global override mode. Static spec tables give each control's type
 * and view id; in local mode row i of the primary table pairs with spinnerKeys[i], and in global
 * mode the secondary table's third column is the override setting index. loadSpinners builds
 * option lists, finds the stored choice by value or key and selects it through bindSpinner;
 * saveSpinners reads the selections back through getSelectedOption and writes them with the
 * matching save helper.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;
import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.torlatra.awidget.IconCache;
import com.torlatra.awidget.IconSetEntry;
import com.torlatra.awidget.ImageKind;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.parts.PreferenceLabels;

import java.util.ArrayList;

public class SettingsViewBinder {
    /**
     * Control type tags stored in column 0 of the spec tables; loadSpinners and saveSpinners both
     * switch on them, so a new type needs a case in each.
     */
    private static final int TYPE_DYNAMIC = 0;
    private static final int TYPE_DYNAMIC_STRING = 1;
    private static final int TYPE_DYNAMIC_HARDCODED_TYPE_CHOICE = 77;
    private static final int TYPE_DYNAMIC_HARDCODED_TYPE_LABELS = 78;
    private static final int TYPE_DYNAMIC_COLOR = 99;

    /**
     * Local-page controls as {type, view id}; row i is stored under spinnerKeys[i], so both arrays
     * must keep the same order and length (14 rows each).
     */
    private static final int[][] primarySpinnerSpecs = {
            {TYPE_DYNAMIC, R.id.hs_sp_animation_type},
            {TYPE_DYNAMIC, R.id.hs_sp_animation_speed},
            {TYPE_DYNAMIC_HARDCODED_TYPE_CHOICE, R.id.hs_sp_animation_kind},
            {TYPE_DYNAMIC, R.id.hs_sp_shortcuts_scale},
            {TYPE_DYNAMIC_STRING, R.id.hs_sp_substrates_skin},
            {TYPE_DYNAMIC_STRING, R.id.hs_sp_iconsset_skin},
            {TYPE_DYNAMIC_HARDCODED_TYPE_LABELS, R.id.hs_sp_shortcuts_labels},
            {TYPE_DYNAMIC_STRING, R.id.hs_sp_overlay_substrates_skin},
            {TYPE_DYNAMIC_STRING, R.id.hs_sp_overlay_iconsset_skin},
            {TYPE_DYNAMIC, R.id.hs_sp_overlay_position},
            {TYPE_DYNAMIC, R.id.hs_sp_text_style},
            {TYPE_DYNAMIC_COLOR, R.id.ccv_skin},
            {TYPE_DYNAMIC_COLOR, R.id.ccv_shortcuts_skin},
            {TYPE_DYNAMIC_COLOR, R.id.ccv_text},
    };
    /**
     * Per-widget preference keys, parallel to primarySpinnerSpecs by index; only local-mode loads
     * and saves read them.
     */
    private static final String[] spinnerKeys = {
            "LocalAnimationType",
            "LocalAnimationSpeed",
            "LocalAnimationKind",
            "LocalShortcutsScale",
            "SubstratesSkinName",
            "IconssetSkinName",
            "LabelTitleFormat",
            "OverlaySkinName",
            "OverlayIconsset",
            "OverlayPosition",
            "LabelTextStyle",
            "SkinColor",
            "ShortcutsSkinColor",
            "TextColor",
    };
    /**
     * Global-page controls as {type, view id, override setting index}. For the
     * HARDCODED_TYPE_CHOICE row the index column goes unused, because resolveTypeIndex picks the
     * index from the widget kind.
     */
    private static final int[][] secondarySpinnerSpecs = {
            {TYPE_DYNAMIC, R.id.hs_sp_fadeout_transparency, 1},
            {TYPE_DYNAMIC, R.id.hs_sp_animation_speed, 3},
            {TYPE_DYNAMIC, R.id.hs_sp_animation_type, 26},
            {TYPE_DYNAMIC_HARDCODED_TYPE_CHOICE, R.id.hs_sp_animation_kind, 7},
            {TYPE_DYNAMIC_STRING, R.id.hs_sp_substrates_skin, 14},
            {TYPE_DYNAMIC_STRING, R.id.hs_sp_iconsset_skin, 15},
            {TYPE_DYNAMIC, R.id.hs_sp_shortcuts_scale, 8},
            {TYPE_DYNAMIC, R.id.hs_sp_text_style, 21},
            {TYPE_DYNAMIC_COLOR, R.id.ccv_fadeout, 0},
            {TYPE_DYNAMIC_COLOR, R.id.ccv_global_shortcuts_skin_color, 24},
    };


    /**
     * Linear search by numeric value that returns the first matching position, or -1 when the
     * selection is null or absent, which bindSpinner turns into position 0. Example: values 10,
     * 20, 30 with selection 20 give 1.
     */
    public static int indexOfValue(ArrayList<SpinnerOption> values, Integer selection) {
        int nSelected = -1;
        int i;

        if (selection == null) {
            return -1;
        }

        // Find index of selected option
        int metricsCount = values.size();
        for (i = 0; i < metricsCount; i++) {
            SpinnerOption option = values.get(i);
            if (option.value == selection.intValue()) {
                return i;
            }
        }
        return nSelected;
    }

    /**
     * Returns the first option whose key equals the selection, or -1; every option's key must be
     * non-null, since equals is called on it.
     */
    private static int indexOfKey(ArrayList<SpinnerOption> values, String selection) {
        int nSelected = -1;
        int i;

        // Find index of selected option
        int metricsCount = values.size();
        for (i = 0; i < metricsCount; i++) {
            SpinnerOption option = values.get(i);
            if (option.key.equals(selection)) {
                return i;
            }
        }
        return nSelected;
    }

    /**
     * Looks up the stored key and, if it is null or unmatched, falls back to defaultSelection.
     * Example: selection "X" absent and the default at position 2 give 2; if both are null or
     * unmatched the result is -1.
     */
    public static int indexOfEitherKey(ArrayList<SpinnerOption> values, String selection, String defaultSelection) {
        if (selection == null) {
            selection = defaultSelection;
        }

        int result = indexOfKey(values, selection);
        if (result == -1 && selection != null) {
            selection = defaultSelection;
            result = indexOfKey(values, selection);
        }
        return result;
    }

    /**
     * Gives the override setting index for row specIndex: TYPE_DYNAMIC rows use their third
     * column, while every other type gets 7 for widget kind 0, 5 for kind 1 and 6 otherwise,
     * ignoring the table's own third column.
     */
    private static int resolveTypeIndex(int[][] specs, WidgetDefinition currentWidget, int specIndex) {
        if (specs[specIndex][0] == TYPE_DYNAMIC) {
            return specs[specIndex][2];
        } else {
            if (currentWidget.getKind() == 0) {
                return 7;
            } else if (currentWidget.getKind() == 1) {
                return 5;
            } else {
                return 6;
            }
        }
    }

    /**
     * Returns the selected option, or null when nothing is selected or the Default placeholder
     * with value -1 is chosen; the savers then store null for that control.
     */
    public static SpinnerOption getSelectedOption(View target, int spinnerId) {
        Spinner spinnerInput = (Spinner) target.findViewById(spinnerId);
        SpinnerOption result = (SpinnerOption) spinnerInput.getSelectedItem();
        if (result == null || result.value == -1) {
            return null;
        } else {
            return result;
        }
    }

    /**
     * Builds one option per icon-cache entry of the matching kind, keyed by entry name with value
     * 0, so these spinners are matched by key rather than value. Only the two substrate spinner
     * ids select SUBSTRATES; any other id gets ICONSSET.
     */
    public static ArrayList<SpinnerOption> loadSkinOptions(final Kernel kernel, int spinnerId) {

        ImageKind imageKind = (spinnerId == R.id.hs_sp_substrates_skin || spinnerId == R.id.hs_sp_overlay_substrates_skin) ?
                ImageKind.SUBSTRATES :
                ImageKind.ICONSSET;

        ArrayList<SpinnerOption> options = new ArrayList<>();
        for (IconSetEntry entry: kernel.getIconCache().getListByKind(imageKind)) {
            options.add(new SpinnerOption(0, entry.label, entry.name));
        }
        return options;
    }

    /**
     * Picks each spinner's entries by view id: icon-cache skins, or value and title string arrays
     * zipped together. Ids not listed leave the result null; loadSpinners passes only ids that
     * appear here.
     */
    private static ArrayList<SpinnerOption> buildSpinnerOptions(final Kernel kernel, WidgetDefinition currentWidget, int spinnerId) {
        ArrayList<SpinnerOption> sourceOptions = null;

        switch (spinnerId) {
            case R.id.hs_sp_substrates_skin:
            case R.id.hs_sp_iconsset_skin:
            case R.id.hs_sp_overlay_substrates_skin:
            case R.id.hs_sp_overlay_iconsset_skin:
                sourceOptions = loadSkinOptions(kernel, spinnerId);
                break;

            case R.id.hs_sp_fadeout_transparency:
                sourceOptions = zipOptions(
                        kernel.getResources().getStringArray(R.array.listFadeoutTransparencyValues),
                        kernel.getResources().getStringArray(R.array.listFadeoutTransparencyTitles));
                break;

            case R.id.hs_sp_animation_type:
                sourceOptions = zipOptions(
                        kernel.getResources().getStringArray(R.array.animationTypeValues),
                        PreferenceLabels.getLabelsForValuesId(kernel, R.array.animationTypeValues));
                break;

            case R.id.hs_sp_animation_speed:
                sourceOptions = zipOptions(
                        kernel.getResources().getStringArray(R.array.animationSpeedLevelValues),
                        PreferenceLabels.getLabelsForValuesId(kernel, R.array.animationSpeedLevelValues));
                break;
            case R.id.hs_sp_animation_kind:
                sourceOptions = zipOptions(
                        kernel.getResources().getStringArray(R.array.animationKindsValues),
                        PreferenceLabels.getLabelsForValuesId(kernel, R.array.animationKindsValues));
                break;

            case R.id.hs_sp_shortcuts_scale:
                sourceOptions = zipOptions(
                        kernel.getResources().getStringArray(R.array.shortcutsScaleValues),
                        PreferenceLabels.getLabelsForValuesId(kernel, R.array.shortcutsScaleValues));
                break;
            case R.id.hs_sp_text_style:
                // Values and labels both come from TextPaintHelper's parallel styleValues and
                // styleTitles arrays, so the labels line up with the style numbers.
                sourceOptions = zipOptions(TextPaintHelper.getStyleValueStrings(kernel, currentWidget),
                        PreferenceLabels.mapStrings(kernel, TextPaintHelper.getStyleValues(kernel, currentWidget), TextPaintHelper.styleValues, TextPaintHelper.styleTitles));
                break;
            case R.id.hs_sp_overlay_position:
                sourceOptions = zipOptions(kernel.getResources().getStringArray(R.array.overlaysPositionsValues),
                        PreferenceLabels.getLabelsForValuesId(kernel, R.array.overlaysPositionsValues));
                break;
            case R.id.hs_sp_shortcuts_labels:
                sourceOptions = zipOptions(
                        ShortcutLabels.labelNames(kernel, currentWidget),
                        PreferenceLabels.mapStrings(kernel, ShortcutLabels.labelOrder(kernel, currentWidget), ShortcutLabels.displayOrder, ShortcutLabels.labelResIds)
                );
        }

        return sourceOptions;
    }


    /**
     * Adds sentinel entries in front of the real options. Each is inserted at index 0, so in local
     * mode the order ends as Default (-1), then None (-2) or Auto (-3), then the skins; in global
     * mode skin spinners start with None or Auto and other spinners with a real option.
     */
    public static ArrayList<SpinnerOption> buildOptionsWithDefaults(final Kernel kernel, WidgetDefinition currentWidget, int spinnerId, boolean localEdit) {
        ArrayList<SpinnerOption> sourceOptions = buildSpinnerOptions(kernel, currentWidget, spinnerId);

        if (spinnerId == R.id.hs_sp_overlay_substrates_skin || spinnerId == R.id.hs_sp_substrates_skin) {
            sourceOptions.add(0, new SpinnerOption(-2, kernel.getString(R.string.label_none_value), "?NONE")); // None
        } else if (spinnerId == R.id.hs_sp_overlay_iconsset_skin || spinnerId == R.id.hs_sp_iconsset_skin) {
            sourceOptions.add(0, new SpinnerOption(-3, kernel.getString(R.string.label_auto_value), "?AUTO")); // auto
        }

        // Local edits get a Default entry standing for no per-widget value; the shortcut-labels
        // and overlay-position spinners never offer it.
        if (localEdit && spinnerId != R.id.hs_sp_shortcuts_labels && spinnerId != R.id.hs_sp_overlay_position) {
            String defaultValue = null;
            // Skin spinners are matched by key, so their Default entry gets a non-null key that
            // indexOfKey can call equals on; other spinners leave it null.
            if (spinnerId == R.id.hs_sp_substrates_skin || spinnerId == R.id.hs_sp_iconsset_skin ||
                    spinnerId == R.id.hs_sp_overlay_substrates_skin || spinnerId == R.id.hs_sp_overlay_iconsset_skin) {
                defaultValue = "";
            }
            sourceOptions.add(0, new SpinnerOption(-1, kernel.getString(R.string.label_default_value), defaultValue));
        }


        return sourceOptions;
    }

    /**
     * Pairs indices[i] with titles[i] into options with no key; titles needs at least as many
     * entries, and each index string must parse as an int or parseInt throws. Example: {"1","2"}
     * with {"A","B"} gives (1, A) and (2, B).
     */
    public static ArrayList<SpinnerOption> zipOptions(String[] indices, String[] titles) {
        ArrayList<SpinnerOption> options = new ArrayList<>();
        for (int i = 0; i < indices.length; i++) {
            options.add(new SpinnerOption(Integer.parseInt(indices[i]), titles[i], null));
        }

        return options;
    }

    /**
     * Sets the selection and stores the same index as the view tag, so both report the same
     * position.
     */
    public static void selectSpinnerItem(final int itemIndex, Spinner target) {
        target.setSelection(itemIndex);
        target.setTag(itemIndex);
    }


    /**
     * Fills targetArray from the auto-colors string held in override setting 22; readSparseArray
     * writes back to that same index.
     */
    public static void writeSparseArray(SparseIntArray targetArray, SettingsScreen screen) {
        String customColors = screen.kernel.getPrefsOverride().getStringSetting(22);
        AutoColorUtils.parseAutoColors(customColors, targetArray);
    }

    public static void bindSpinner(View sourceView, ArrayAdapter<SpinnerOption> adapter, int spinnerId, int selectedIndex) {
        // A missing match (-1) falls back to the first entry, which in local mode is the Default
        // placeholder.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        Spinner spinner = ((Spinner) sourceView.findViewById(spinnerId));
        spinner.setAdapter(adapter);
        selectSpinnerItem(selectedIndex, spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    }

    /**
     * Local-mode write: stores the string under the widget's own key and reports it to analytics
     * with false, where the global helpers pass true.
     */
    private static void savePreference(WidgetDefinition currentWidget, Context context, String key, String value) {
        currentWidget.setStringPref(context, key, value);
        Analytics.trackSetValueSg(false, key, value);
    }

    /**
     * Reloads the icon-cache lists first so skin spinners show current entries, then fills every
     * control of the chosen page. Local mode reads per-widget values through spinnerKeys[i];
     * global mode reads override settings by index. String spinners match by key, numeric ones by
     * value, and color controls take the stored value directly.
     */
    public static void loadSpinners(WidgetDefinition currentWidget, boolean localEdit, SettingsScreen screen) {
        screen.kernel.getIconCache().reloadLists();
        int[][] displaySpinnerSpecs = localEdit ? primarySpinnerSpecs : secondarySpinnerSpecs;
        View targetView = localEdit ? screen.localPage : screen.globalPage;

        for (int i = 0; i < displaySpinnerSpecs.length; i++) {
            switch (displaySpinnerSpecs[i][0]) {
                case TYPE_DYNAMIC_STRING: {
                    ArrayList<SpinnerOption> options = buildOptionsWithDefaults(screen.kernel, currentWidget, displaySpinnerSpecs[i][1], localEdit);

                    ArrayAdapter<SpinnerOption> adapter = new ArrayAdapter<>(screen.getActivity(),
                            android.R.layout.simple_spinner_item, options);

                    // Local mode matches the per-widget key with no fallback; global mode matches
                    // the override string and falls back to the default substrate for the
                    // substrate spinner or the default iconset for any other.
                    bindSpinner(targetView, adapter, displaySpinnerSpecs[i][1],
                            indexOfEitherKey(options,
                                    localEdit ?
                                            currentWidget.getPrefValue(screen.kernel, spinnerKeys[i]) :
                                            screen.kernel.getPrefsOverride().getStringSetting(displaySpinnerSpecs[i][2]),
                                    localEdit ?
                                            null :
                                            (displaySpinnerSpecs[i][1] == R.id.hs_sp_substrates_skin ? IconCache.DEFAULT_SUBSTRATE : IconCache.DEFAULT_ICONSET)
                            ));
                    break;
                }
                case TYPE_DYNAMIC:
                case TYPE_DYNAMIC_HARDCODED_TYPE_CHOICE:
                case TYPE_DYNAMIC_HARDCODED_TYPE_LABELS: {
                    ArrayList<SpinnerOption> options = buildOptionsWithDefaults(screen.kernel, currentWidget, displaySpinnerSpecs[i][1], localEdit);
                    ArrayAdapter<SpinnerOption> adapter = new ArrayAdapter<>(screen.getActivity(),
                            android.R.layout.simple_spinner_item, options);

                    // Local mode reads the per-widget integer, except the labels spinner, which
                    // reads getTitleFormat; global mode reads the override int at the index
                    // resolveTypeIndex gives.
                    bindSpinner(targetView, adapter, displaySpinnerSpecs[i][1],
                            indexOfValue(options, localEdit ?
                                    ((displaySpinnerSpecs[i][0] == TYPE_DYNAMIC_HARDCODED_TYPE_LABELS) ? Integer.valueOf(currentWidget.getTitleFormat(screen.kernel)) : currentWidget.getIntegerPref(screen.kernel, spinnerKeys[i])) :
                                    Integer.valueOf(screen.kernel.getPrefsOverride().getIntSetting(resolveTypeIndex(displaySpinnerSpecs, currentWidget, i))))
                    );
                    break;
                }
                // Color controls use no option list; the stored Integer goes straight to the
                // composite view.
                case TYPE_DYNAMIC_COLOR: {
                    ((ColorCompositeView) targetView.findViewById(displaySpinnerSpecs[i][1])).setColor(
                            localEdit ? currentWidget.getIntegerPref(screen.kernel, spinnerKeys[i]) : Integer.valueOf(screen.kernel.getPrefsOverride().getIntSetting(displaySpinnerSpecs[i][2])));
                    break;
                }
            }

        }
    }

    /**
     * Global writes report the setting index as a string key and pass a null value through
     * unchanged.
     */
    private static void saveIntPreference(SettingsScreen screen, int actionId, Integer value) {
        screen.kernel.getPrefsOverride().setIntegerSetting(actionId, value);
        Analytics.trackSetValueSg(true, String.valueOf(actionId), (value == null) ? null : String.valueOf(value));
    }

    private static void saveStringPreference(SettingsScreen screen, int actionId, String value) {
        screen.kernel.getPrefsOverride().setStringSetting(actionId, value);
        Analytics.trackSetValueSg(true, String.valueOf(actionId), (value == null) ? null : String.valueOf(value));
    }

    /**
     * Each row is {page id, checkbox id, flag id, invert}; a non-zero invert shows the opposite of
     * the stored flag. Example: a set flag with invert 1 leaves the box unchecked.
     */
    public static void loadCheckBoxes(int[][] checkboxMap, WidgetDefinition currentWidget, SettingsScreen screen) {
        for (int i = 0; i < checkboxMap.length; i++) {
            boolean isChecked = currentWidget.hasFlag(screen.kernel, checkboxMap[i][2]);
            CheckBox checkBox = ((CheckBox) screen.getPage(checkboxMap[i][0]).findViewById(checkboxMap[i][1]));
            if (checkboxMap[i][3] != 0) isChecked = !isChecked;
            checkBox.setChecked(isChecked);
        }
    }

    /**
     * Serializes the sparse array back into override setting 22, the index writeSparseArray reads.
     */
    public static void readSparseArray(SparseIntArray sparseArray, SettingsScreen screen) {
        String customColors = AutoColorUtils.serializeAutoColors(sparseArray);
        screen.kernel.getPrefsOverride().setStringSetting(22, customColors);
    }

    /**
     * Walks the same spec table and page as loadSpinners. Numeric types store the option value,
     * string types the option key and colors the view's Integer, with the Default placeholder
     * saved as null.
     */
    public static void saveSpinners(WidgetDefinition currentWidget, boolean localEdit, SettingsScreen screen) {
        int[][] rawSpinnerMap = localEdit ? primarySpinnerSpecs : secondarySpinnerSpecs;
        View targetView = localEdit ? screen.localPage : screen.globalPage;


        for (int i = 0; i < rawSpinnerMap.length; i++) {
            switch (rawSpinnerMap[i][0]) { // type
                case TYPE_DYNAMIC_HARDCODED_TYPE_CHOICE:
                case TYPE_DYNAMIC:
                case TYPE_DYNAMIC_HARDCODED_TYPE_LABELS: {

                    SpinnerOption currentOption = SettingsViewBinder.getSelectedOption(targetView, rawSpinnerMap[i][1]);

                    final String keyName = spinnerKeys[i];

                    if (localEdit) {
                        savePreference(currentWidget, screen.kernel, keyName, (currentOption == null) ? null : String.valueOf(currentOption.value));
                    } else {
                        // Uses the same index resolution as loadSpinners, so the global load and
                        // save reach the same setting.
                        final int actionId = resolveTypeIndex(rawSpinnerMap, currentWidget, i);
                        saveIntPreference(screen, actionId, (currentOption == null) ? null : currentOption.value);
                    }
                    break;

                }
                case TYPE_DYNAMIC_STRING: {

                    SpinnerOption currentOption = SettingsViewBinder.getSelectedOption(targetView, rawSpinnerMap[i][1]);

                    final String keyName = spinnerKeys[i];

                    if (localEdit) {
                        savePreference(currentWidget, screen.kernel, keyName, (currentOption == null) ? null : currentOption.key);
                    } else {
                        // Global string writes use the table's third column directly as the
                        // setting index.
                        saveStringPreference(screen, rawSpinnerMap[i][2], (currentOption == null) ? null : currentOption.key);
                    }
                    break;
                }
                case TYPE_DYNAMIC_COLOR: {
                    // A null color from the view passes through as a null stored value.
                    Integer customColor = ((ColorCompositeView) targetView.findViewById(rawSpinnerMap[i][1])).getColor();
                    if (localEdit) {
                        savePreference(currentWidget, screen.kernel, spinnerKeys[i], (customColor == null) ? null : String.valueOf(customColor));
                    } else {
                        saveIntPreference(screen, rawSpinnerMap[i][2], (customColor == null) ? null : customColor);
                    }
                }

            }
        }
    }

    /**
     * Skips everything when the screen has no activity, because setFlag receives the activity as
     * its context.
     */
    public static void saveCheckBoxes(int[][] checkboxMap, WidgetDefinition currentWidget, SettingsScreen screen) {
        Activity activity = screen.getActivity();
        if (activity == null) {
            return;
        }


        for (int i = 0; i < checkboxMap.length; i++) {

            CheckBox checkbox = (CheckBox) (screen.getPage(checkboxMap[i][0]).findViewById(checkboxMap[i][1]));
            boolean flagValue = checkbox.isChecked();

            // Applies the same inversion as loadCheckBoxes, so an unchecked box on an inverted row
            // stores the flag as set.
            currentWidget.setFlag(activity, checkboxMap[i][2],
                    checkboxMap[i][3] != 0 ?
                            !flagValue :
                            flagValue);
            // Analytics receives the flag id and the invert column, not the new state.
            Analytics.trackSetValueFl(checkboxMap[i][2], checkboxMap[i][3]);

        }
    }

}
