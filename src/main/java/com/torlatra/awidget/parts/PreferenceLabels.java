/*
 * Turns stored preference values into display labels. Three parallel tables share one index: a
 * setting key or null, its label resources, and its values string-array resource, e.g. index 0
 * pairs AnimationSpeedLevel with the speed labels and animationSpeedLevelValues. A label matches a
 * value by position, so label i names value i, and values beyond the end of a label array fall
 * back to their raw text.
 */
package com.torlatra.awidget.parts;

import android.content.Context;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;

public class PreferenceLabels {
    private static final int[] surrogateLocationLabelIds =
            new int[]{ R.string.label_none_value, R.string.pref_surrogate_location_sd_card,
                    R.string.pref_surrogate_location_internal_memory };

    private static final int[] shortcutScaleLabelIds =
            new int[]{ R.string.shortcut_scale_small, R.string.shortcut_scale_normal,
                    R.string.shortcut_scale_large, R.string.shortcut_scale_extra,
                    R.string.shortcut_scale_huge };

    private static final int[] animationKindLabelIds =
            new int[]{ R.string.animation_kind_circles, R.string.animation_kind_table,
                    R.string.animation_kind_table_compact };

    private static final int[] animationSpeedLabelIds =
            new int[]{ R.string.animation_speed_level_no_animation,
                    R.string.animation_speed_level_fast,
                    R.string.animation_speed_level_full };

    private static final int[] animationTypeLabelIds =
            new int[]{ R.string.animation_type_classic,
                    R.string.animation_type_expansion,
                    R.string.animation_type_rotation };

    private static final int[] overlayPositionLabelIds =
            new int[] { R.string.overlay_position_up_right_normal,
                    R.string.overlay_position_up_right_large,
                    R.string.overlay_position_up_right_normal_shift,
                    R.string.overlay_position_up_right_large_shift };

    private static final int[] textStyleLabelIds =
            new int[] { R.string.text_style_shadow,
                    R.string.text_style_outlined };

    /**
     * Indices 7 and 8 have no setting key but can still be reached through getLabelsForValuesId;
     * indices 1 to 3 share the same kind labels and values.
     */
    public static final String[] settingKeys = new String[]{
            "AnimationSpeedLevel",
            "AnimationKindSingleContact",
            "AnimationKindLauncher",
            "AnimationKindGroup",
            "ShortcutsScale",
            "GlobalTextStyle",
            "SurrogateLocation",
            null,
            null};

    public static final int[][] labelIdsByKey = new int[][]{
            animationSpeedLabelIds,
            animationKindLabelIds,
            animationKindLabelIds,
            animationKindLabelIds,
            shortcutScaleLabelIds,
            textStyleLabelIds,
            surrogateLocationLabelIds,
            overlayPositionLabelIds,
            animationTypeLabelIds };

    public static final int[] valuesArrayIds = new int[]{
            R.array.animationSpeedLevelValues,
            R.array.animationKindsValues,
            R.array.animationKindsValues,
            R.array.animationKindsValues,
            R.array.shortcutsScaleValues,
            R.array.textStylesValues,
            R.array.surrogateLocationValues,
            R.array.overlaysPositionsValues,
            R.array.animationTypeValues };


    /**
     * Returns the label at the value's position in the values array. If the label array is too
     * short there, it returns the values array's resource ID as decimal text, and an unknown value
     * comes back unchanged.
     */
    public static String findLabel(Context context, String value, int[] labelsIds, int valuesId) {
        CharSequence[] values = context.getResources().getTextArray(valuesId);
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                if (labelsIds.length <= i) {
                    return String.valueOf(valuesId);
                }
                return context.getString(labelsIds[i]);
            }
        }
        return value;
    }

    /**
     * key must be a valid index into the tables. For example, three values with two labels give
     * two labels plus the third value's raw text.
     */
    public static String[] getLabels(Context context, int key) {
        int valuesId = valuesArrayIds[key];
        CharSequence[] values = context.getResources().getTextArray(valuesId);
        int amount = values.length;
        int labelsCount = labelIdsByKey[key].length;
        String[] labels = new String[amount];
        for (int i = 0; i < amount; i++) {
            if (labelsCount <= i) {
                labels[i] = values[i].toString();
            } else {
                labels[i] = context.getString(labelIdsByKey[key][i]);
            }
        }
        return labels;
    }

    /**
     * For each value, takes the label paired with its first equal entry in keys; keys and labelIds
     * must be parallel, and unmatched values stay null.
     */
    public static String[] mapStrings(Kernel kernel, int[] values, int[] keys, int[] labelIds) {
        String[] result = new String[values.length];
        for (int j = 0; j < values.length; j++) {
            for (int i = 0; i < keys.length; i++) {
                if (values[j] == keys[i]) {
                    result[j] = kernel.getString(labelIds[i]);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Uses the first table entry with this values array, so the shared animationKindsValues
     * resolves to index 1; unknown IDs give null.
     */
    public static String[] getLabelsForValuesId(Context context, int valuesId) {
        String[] labels = null;
        for (int i = 0; i < valuesArrayIds.length; i++) {
            if (valuesId == valuesArrayIds[i]) {
                labels = getLabels(context, i);
                break;
            }
        }
        return labels;
    }
}
