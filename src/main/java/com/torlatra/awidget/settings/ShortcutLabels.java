/*
 * Computes the text shown under each widget item from a label mode and a widget kind 0 to 3, which
 * map to button, group, launcher and bookmark items. createLabel builds a LabelPair of title and
 * subtitle from an item. labelText then picks the displayed string from that pair, also weighing
 * whether the item is the only one. labelOrder lists the modes each kind offers.
 */
package com.torlatra.awidget.settings;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.R;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.group.GroupWidgetItem;
import com.torlatra.awidget.launcher.LauncherKeys;
import com.torlatra.awidget.launchers.ShortcutItem;
import com.torlatra.awidget.bm.Bookmark;
import com.torlatra.awidget.shortcut.ButtonItem;
import com.torlatra.awidget.utils.MiscUtils;
import com.torlatra.awidget.utils.StringArrayUtils;

public class ShortcutLabels {
    public static final int[] labelResIds = {R.string.shortcut_labels_hide, R.string.shortcut_labels_show_title, R.string.shortcut_labels_show_detailes, R.string.shortcut_labels_show_title_and_detailes, R.string.shortcut_labels_show_detailes_end_of_line};
    public static final int[] displayOrder = {1, 0, 2, 3, 4};

    /**
     * Turns a raw icon key into display text by mode: 128 and 130 strip it via ShortcutItem, 0
     * names it via LauncherKeys, and any other mode returns it as is. A null key stays null.
     */
    private static String textForMode(int mode, String key) {
        String s;
        switch (mode) {
            case 128:
            case 130:
                if (key == null) {
                    s = key;
                } else {
                    s = ShortcutItem.stripKey(key);
                }
                break;
            case 0:
                if (key == null) {
                    s = key;
                } else {
                    s = LauncherKeys.getKeyName(key);
                }
                break;
            default:
                s = key;
        }
        return s;
    }

    /**
     * For kinds 0 and 2 only the title is used, and it is blank in mode 1. For kinds 1 and 3, mode
     * 1 is blank, and mode 0 shows the title only for a single item with hideWhenSingle off. Modes
     * 2 and 4 show the subtitle. Mode 3 joins title and subtitle for a single item with
     * hideWhenSingle off and otherwise shows the subtitle. Null parts become empty strings. labels
     * must be non-null wherever it is read.
     */
    public static String labelText(int mode, boolean hideWhenSingle, int kind, LabelPair labels, boolean singleItem, int position) {
        String s;
        switch (kind) {
            case 0:
            case 2:
                if (mode != 1) {
                    s = MiscUtils.firstNonNull(labels.title, "");
                    break;
                }
                s = "";
                break;
            case 1:
            case 3:
                switch (mode) {
                    case 0:
                        if (!singleItem) {
                            s = "";
                            break;
                        } else if (hideWhenSingle) {
                            s = "";
                            break;
                        } else {
                            s = MiscUtils.firstNonNull(labels.title, "");
                            break;
                        }
                    case 1:
                        s = "";
                        break;
                    case 2:
                    case 4:
                        s = MiscUtils.firstNonNull(labels.subtitle, "");
                        break;
                    case 3:
                        if (singleItem) {
                            if (!hideWhenSingle) {
                                // Example: title "Home" with a null subtitle gives "Home " with a
                                // trailing space.
                                s = new StringBuilder(String.valueOf(MiscUtils.firstNonNull(labels.title, ""))).append(" ").append(MiscUtils.firstNonNull(labels.subtitle, "")).toString();
                                break;
                            }
                            s = MiscUtils.firstNonNull(labels.subtitle, "");
                            break;
                        } else {
                            s = MiscUtils.firstNonNull(labels.subtitle, "");
                            break;
                        }
                    default:
                        s = "";
                        break;
                }
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    /**
     * Kinds 0 and 2 offer modes 1 and 0, kind 1 offers 1, 0, 2 and 3, and kind 3 offers 1, 0, 2
     * and 4; any other kind offers none.
     */
    public static int[] labelOrder(Kernel kernel, WidgetDefinition definition) {
        int searchKind = definition.getKind();
        switch (searchKind) {
            case 0:
            case 2:
                return new int[]{1, 0};
            case 1:
                return new int[]{1, 0, 2, 3};
            case 3:
                return new int[]{1, 0, 2, 4};
            default:
                return new int[0];
        }
    }

    /**
     * Kinds 0 and 1 cast launcherItem.getData() to ButtonItem or GroupWidgetItem, while kinds 2
     * and 3 use the icon name as a key. The result is null for an unknown kind, or when the helper
     * has nothing for the mode.
     */
    public static LabelPair createLabel(int kind, int mode, LauncherItem launcherItem) {
        LabelPair labels;
        switch (kind) {
            case 0:
                ButtonItem buttonItem = (ButtonItem) launcherItem.getData();
                labels = buttonLabel(mode, buttonItem);
                break;
            case 1:
                GroupWidgetItem groupItem = (GroupWidgetItem) launcherItem.getData();
                // A missing group item gets position -1, and groupLabel then returns null for it.
                int i = groupItem == null ? -1 : groupItem.getPosition();
                labels = groupLabel(mode, groupItem, i);
                break;
            case 2:
                labels = launcherLabel(mode, launcherItem.getIconName());
                break;
            case 3:
                labels = shortcutLabel(mode, launcherItem.getIconName());
                break;
            default:
                labels = null;
                break;
        }
        return labels;
    }

    /**
     * Modes 0, 2 and 3 give a title-only pair holding the key's launcher name; other modes and a
     * null key give null.
     */
    private static LabelPair launcherLabel(int mode, String key) {
        LabelPair labelPair = null;
        if (key != null) {
            switch (mode) {
                case 0:
                case 2:
                case 3:
                    labelPair = new LabelPair(LauncherKeys.getKeyName(key));
                    break;
            }
        }
        return labelPair;
    }

    /**
     * Modes 0 and 3 give the bookmark title. Modes 2 and 4 give only a subtitle from
     * Bookmark.tailUrl, with the flag set only for mode 4. Other modes and a null key give null.
     */
    private static LabelPair shortcutLabel(int mode, String key) {
        if (key == null) {
            return null;
        }
        switch (mode) {
            case 0:
            case 3:
                return new LabelPair(Bookmark.extractTitle(key));
            case 2:
            case 4:
                return new LabelPair(null, Bookmark.tailUrl(key, mode == 4, 18));
            default:
                return null;
        }
    }

    /**
     * Mode 0 gives the display label, mode 2 the icon key text as subtitle, and mode 3 both. Nulls
     * become empty strings, and other modes give null.
     */
    private static LabelPair groupLabel(int mode, GroupWidgetItem groupItem, int position) {
        if (groupItem == null) {
            return null;
        }
        switch (mode) {
            case 0:
                return new LabelPair(MiscUtils.firstNonNull(groupItem.getDisplayLabel(), ""));
            case 2:
                // The group item's position is passed as textForMode's mode, so the position
                // decides how the icon key is rendered.
                return new LabelPair(null, MiscUtils.firstNonNull(textForMode(position, groupItem.getIconName()), ""));
            case 3:
                return new LabelPair(MiscUtils.firstNonNull(groupItem.getDisplayLabel(), ""), MiscUtils.firstNonNull(textForMode(position, groupItem.getIconName()), ""));
            default:
                return null;
        }
    }

    /**
     * Modes 0, 2 and 3 give the summary text as a title only; labelText for kind 0 reads only the
     * title.
     */
    private static LabelPair buttonLabel(int mode, ButtonItem buttonItem) {
        LabelPair labelPair = null;
        if (buttonItem != null) {
            switch (mode) {
                case 0:
                case 2:
                case 3:
                    labelPair = new LabelPair(buttonItem.getSummaryText());
                    break;
            }
        }
        return labelPair;
    }

    public static String[] labelNames(Kernel kernel, WidgetDefinition definition) {
        return StringArrayUtils.intArrayToStrings(labelOrder(kernel, definition));
    }
}
