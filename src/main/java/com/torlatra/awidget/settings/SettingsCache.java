/*
 * Computes each widget setting on demand from the widget's preferences, its optional group and the
 * kernel's override preferences, then keeps it per numbered key in one sparse array for each value
 * kind. Each get method looks the key up first and calls the matching compute switch only on a
 * miss. Whatever that switch returns is stored, including null, 0 or false for unknown keys.
 * Nothing is ever evicted, so a value stays fixed for the life of the instance. The group field is
 * package-visible so DefaultSettings can read it directly.
 */
package com.torlatra.awidget.settings;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.torlatra.awidget.Colors;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.WidgetFactory;
import com.torlatra.awidget.render.StyleResolver;
import com.torlatra.awidget.group.GroupStore;
import com.torlatra.awidget.shortcut.ContactShortcut;
import com.torlatra.awidget.utils.MiscUtils;

public class SettingsCache implements SettingsSource {

    /**
     * These use the key numbers that BaseSettings passes, and each value kind has its own key
     * space.
     */
    private final SparseBooleanArray booleanCache = new SparseBooleanArray();
    private final SparseIntArray intCache = new SparseIntArray();
    private final SparseArray<String> stringCache = new SparseArray<String>();

    private final WidgetDefinition widget;
    private final Kernel kernel;
    final GroupStore group;

    public SettingsCache(Kernel kernel, WidgetDefinition widget, GroupStore group) {
        this.widget  = widget;
        this.kernel = kernel;
        this.group = group;
    }

    /**
     * Any key outside 1 to 8 gives null. Keys 1 and 2 resolve a skin name against the group, with
     * an override preference as the fallback.
     */
    private String computeString(int type, boolean shouldIgnoreFormat) {
        switch (type) {
            case 1: {
                return StyleResolver.resolveLabelText(kernel, widget.getPrefValue(kernel, "SubstratesSkinName"),
                                        group, kernel.getPrefsOverride().getStringSetting(14));
            }
            case 2: {
                return StyleResolver.resolveShortcutsText(kernel, widget.getPrefValue(kernel, "IconssetSkinName"),
                                            group, kernel.getPrefsOverride().getStringSetting(15));
            }
            case 3: {
                // A ContactShortcut asked for the unformatted title returns its cached contact
                // info. Any other widget, or a formatted request, gets the display title.
                boolean allowLazyAvatarChanging = shouldIgnoreFormat && widget instanceof ContactShortcut;
                return allowLazyAvatarChanging ? ((ContactShortcut) widget).getCachedContactInfo(kernel)
                        : widget.getDisplayTitle(kernel);
            }
            case 4: {
                return widget.getOverlaySkinName(kernel);
            }
            case 5: {
                return widget.getOverlayIconsSet(kernel);
            }
            case 6: {
                return widget.getIconsCombination(kernel);
            }
            case 7: {
                // A widget that is not a contact yields null, and that null is cached like any
                // other result.
                return widget instanceof ContactShortcut
                        ? ((ContactShortcut)widget).getContactInfo().lookupKey : null;
            }
            case 8: {
                return kernel.getPrefsOverride().getStringSetting(22);
            }
        }
        return null;
    }

    /**
     * Any key outside 1 to 15 gives 0, so an unknown key cannot be told apart from a computed 0.
     */
    private int computeInt(int attrId) {
        switch (attrId) {
            case 1: {
                return WidgetFactory.resolveAnimationKind(kernel, widget);
            }
            case 2: {
                return widget.getTitleFormat(kernel);
            }
            case 3: {
                return StyleResolver.resolveLocalShortcutsScale(kernel, widget.getIntegerPref(kernel, "LocalShortcutsScale"),
                        group, kernel.getPrefsOverride().getIntSetting(8));
            }
            case 4: {
                // A missing OverlayPosition preference falls back to 0.
                return MiscUtils.valueOrDefault(widget.getIntegerPref(kernel, "OverlayPosition"), 0);
            }
            case 5: {
                return kernel.getStyle(widget, 3);
            }
            case 6: {
                return widget.getLabelTitleFormat(kernel);
            }
            case 7: {
                return kernel.getStyle(widget, 1);
            }
            case 8: {
                return kernel.getStyle(widget, 0);
            }
            case 9: {
                return widget.getKind();
            }
            case 10: {
                return widget instanceof ContactShortcut
                        ? ((ContactShortcut)widget).getContactInfo().contactId : 0;
            }
            case 11: {
                return StyleResolver.resolveTextColor(kernel, widget.getIntegerPref(kernel, "TextColor"),
                                        group, Colors.WHITE);
            }
            case 12: {
                return StyleResolver.resolveShortcutsSkinColor(kernel, widget.getIntegerPref(kernel, "SkinColor"),
                                        group, Colors.TRANSPARENT_WHITE);
            }
            case 13: {
                return StyleResolver.resolveLabelTextStyle(kernel, widget.getIntegerPref(kernel, "LabelTextStyle"),
                                                group, kernel.getPrefsOverride().getIntSetting(21));
            }
            case 14: {
                // There are three outcomes: a preference of -3 forces 0, a null or 0 preference
                // falls back to override int 24, and any other value, for example 7, is returned
                // unchanged.
                Integer dskSkinColor = widget.getIntegerPref(kernel, "ShortcutsSkinColor");
                if (dskSkinColor != null && dskSkinColor == -3)
                    return 0;
                return dskSkinColor != null && dskSkinColor != 0
                                        ? dskSkinColor
                                        : kernel.getPrefsOverride().getIntSetting(24);
            }
            case 15: {
                return kernel.getStyle(widget, 26);
            }
        }
        return 0;
    }

    /**
     * Any key outside 1 to 9 gives false.
     */
    private boolean computeBoolean(int type) {
        switch (type) {
            case 1: {
                return kernel.getStyleFlag(null, 10);
            }
            case 2: {
                return kernel.getPrefsOverride().getBooleanSetting(17);
            }
            case 3: {
                // The widget's flag 1 counts only while override boolean 18 is off;
                // ViewSettings.isLocked applies the same override to its checkbox.
                return widget.hasFlag(kernel, 1) && !kernel.getPrefsOverride().getBooleanSetting(18);
            }
            case 4: {
                return widget.hasFlag(kernel, 5);
            }
            case 5: {
                return widget.hasFlag(kernel, 6);
            }
            case 6: {
                return kernel.getStyleFlag(null, 12);
            }
            case 7: {
                return kernel.getStyleFlag(null, 11);
            }
            case 8: {
                return widget.hasFlag(kernel, 7);
            }
            case 9: {
                return kernel.getStyleFlag(null, 29);
            }
        }
        return false;
    }

    @Override
    public int getIntSetting(int type) {
        // indexOfKey is negative when the key was never stored, which triggers a single computeInt
        // call; later calls read the stored value at that index.
        int index = intCache.indexOfKey(type);
        if (index < 0) {
            int result = computeInt(type);
            intCache.put(type, result);
            return result;
        }
        return intCache.valueAt(index);
    }

    @Override
    public GroupStore getGroup() {
        return group;
    }

    public final WidgetDefinition getWidget() {
        return widget;
    }

    @Override
    public String getStringSetting(int type, boolean shouldIgnoreFormat) {
        // The cache is keyed by type alone, so the shouldIgnoreFormat flag passed on the first
        // call for a type fixes the value returned afterwards, whatever flag later callers pass. A
        // null result is stored as well, so it is not computed again.
        int index = stringCache.indexOfKey(type);
        if (index < 0) {
            String result = computeString(type, shouldIgnoreFormat);
            stringCache.put(type, result);
            return result;
        }
        return stringCache.valueAt(index);
    }

    @Override
    public boolean getBooleanSetting(int type) {
        int index = booleanCache.indexOfKey(type);
        // This follows the same miss-then-store pattern as getIntSetting.
        if (index < 0) {
            boolean result = computeBoolean(type);
            booleanCache.put(type, result);
            return result;
        }
        return booleanCache.valueAt(index);
    }

    public final Kernel getKernel() {
        return kernel;
    }

}
