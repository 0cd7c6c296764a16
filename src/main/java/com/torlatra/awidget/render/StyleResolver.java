/*
 * Static resolvers pick styling values for widget items by a fixed priority. Each returns the
 * first value it finds among its sources: a non-null value on the item's PageItem, then an
 * explicit non-zero or non-empty override, then a per-action color table or the group store's
 * preferences, then the caller's default. readGroupInt is the shared store lookup with a default.
 */
package com.torlatra.awidget.render;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseIntArray;

import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.group.GroupStore;
import com.torlatra.awidget.contracts.PageItem;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.shortcut.ButtonItem;
import com.torlatra.awidget.settings.AutoColorUtils;
import com.torlatra.awidget.utils.MiscUtils;

public class StyleResolver {

    /**
     * A non-null getColumnIndex on the page wins outright. Otherwise indexValue -1 asks for a
     * table lookup: phone-call and IM actions with a button first try the key for action plus
     * button position. Then the key for the action alone is tried, and a missing key yields 0. Any
     * other indexValue comes back unchanged, e.g. 7 gives 7, and -1 without a table gives 0.
     */
    public static int resolveColor(
            int indexValue,
            SparseIntArray table,
            ActionType action,
            PageItem page,
            ButtonItem button) {

        if (page != null) {
            Integer pageColor = page.getColumnIndex();
            if (pageColor != null) {
                return pageColor;
            }
        }

        // -1 means the color is taken from the table by action
        if (indexValue == -1 && table != null) {
            int index;

            if ((action == ActionType.ACTION_PHONE_CALL || action == ActionType.ACTION_IM) && button != null) {
                int encodedHpa = AutoColorUtils.encodeAction(action, button.position);
                index = table.indexOfKey(encodedHpa);
                if (index >= 0) {
                    return table.valueAt(index);
                }
            }

            int encodedAction = AutoColorUtils.encodeAction(action, null);
            index = table.indexOfKey(encodedAction);
            return index >= 0 ? table.valueAt(index) : 0;
        }

        return indexValue == -1 ? 0 : indexValue;
    }

    /**
     * For phone-call and IM actions the item's data is cast to ButtonItem, so such items must
     * carry one; other actions pass no button.
     */
    public static int resolveColorFromItem(int index, SparseIntArray table, LauncherItem item) {
        return StyleResolver.resolveColor(
                index,
                table,
                item.action,
                item.getExtras(),
                item.action == ActionType.ACTION_PHONE_CALL ||
                item.action == ActionType.ACTION_IM
                        ? (ButtonItem) item.getData()
                        : null);
    }

    /**
     * The page's last index wins; otherwise -1 maps to 0 and any other default is returned as is.
     */
    public static int resolveIndex(int defaultValue, LauncherItem item) {
        PageItem page = item.getExtras();
        if (page != null) {
            Integer pageIndex = page.getLastIndex();
            if (pageIndex != null) {
                return pageIndex;
            }
        }

        return defaultValue == -1 ? 0 : defaultValue;
    }

    /**
     * An override of 0 counts as unset, like null. The group store's LabelTextStyle preference is
     * used next, then defaultStyle.
     */
    public static int resolveLabelTextStyle(Context context, Integer overrideStyle, GroupStore store, int defaultStyle) {
        if (overrideStyle != null && overrideStyle != 0) {
            return overrideStyle;
        }

        return readGroupInt(store, context, "LabelTextStyle", defaultStyle);
    }

    /**
     * Falls back to the model's end index, with 0 as the fallback value.
     */
    public static int resolveIntDefault(PageItem page, WidgetModel model) {
        if (page != null) {
            Integer lastIndex = page.getLastIndex();
            if (lastIndex != null) {
                return lastIndex;
            }
        }

        return MiscUtils.valueOrDefault(model.getEndIndex(), 0);
    }

    /**
     * A null store returns defaultValue directly; with a store, a missing preference also resolves
     * to defaultValue.
     */
    private static int readGroupInt(GroupStore store, Context context, String key, int defaultValue) {
        Integer value = store != null
                ? MiscUtils.valueOrDefault(store.getIntegerPref(context, key), defaultValue)
                : defaultValue;
        return value;
    }
    
    /**
     * Null and empty overrides count as unset. The store's substrates skin name is used only when
     * non-empty; otherwise nullValue is returned.
     */
    public static String resolveLabelText(Context context, String overrideValue, GroupStore store, String nullValue) {
        if (overrideValue == null || overrideValue.length() == 0) {
            String value;
            if (store != null) {
                value = store.getSubstratesSkinName(context);
                if (value != null && value.length() > 0) {
                    return value;
                }
            }
            return nullValue;
        }

        return overrideValue;
    }

    /**
     * Forces full opacity on any non-zero color: 0x01000000 becomes opaque black 0xFF000000, while
     * 0 stays 0.
     */
    public static int resolveArgbColor(int colorValue, SparseIntArray table, LauncherItem item) {
        int color = resolveColorFromItem(colorValue, table, item);
        if (color != 0) {
            return Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
        }
        return color;
    }

    /**
     * Same order as resolveLabelTextStyle, reading the TextColor preference.
     */
    public static int resolveTextColor(Context context, Integer overrideColor, GroupStore store, int defaultColor) {
        if (overrideColor != null && overrideColor != 0) {
            return overrideColor;
        }
        return readGroupInt(store, context, "TextColor", defaultColor);
    }

    /**
     * Uses the page's getPageIndex, else the model's column count, with 1 as the fallback value.
     */
    public static int resolveTextColorDefault(PageItem page, WidgetModel model) {
        if (page != null) {
            Integer pageIndex = page.getPageIndex();
            if (pageIndex != null) {
                return pageIndex;
            }
        }
        return MiscUtils.valueOrDefault(model.getColumnCount(), 1);
    }

    /**
     * Same rules as resolveLabelText, but reads the icon-set skin name.
     */
    public static String resolveShortcutsText(Context context, String overrideValue, GroupStore store, String defaultValue) {
        if (overrideValue == null || overrideValue.length() == 0) {
            String value;
            if (store != null) {
                value = store.getIconssetSkinName(context);
                if (value != null && value.length() > 0) {
                    return value;
                }
            }
            return defaultValue;
        }

        return overrideValue;
    }

    /**
     * Same override, store and default order as resolveTextColor, under the ShortcutsSkinColor
     * key.
     */
    public static int resolveShortcutsSkinColor(Context context, Integer overrideSkinColor, GroupStore store, int defaultColor) {
        if (overrideSkinColor != null && overrideSkinColor != 0) {
            return overrideSkinColor;
        }

        return readGroupInt(store, context, "ShortcutsSkinColor", defaultColor);
    }

    /**
     * Same order again under LocalShortcutsScale; an override of 0 falls through to the store.
     */
    public static int resolveLocalShortcutsScale(Context context, Integer overrideLocalShortcutsScale, GroupStore store, int deafultScale) {
        if (overrideLocalShortcutsScale != null && overrideLocalShortcutsScale != 0) {
            return overrideLocalShortcutsScale;
        }

        return readGroupInt(store, context, "LocalShortcutsScale", deafultScale);
    }

}
