/*
 * Implements the same WidgetModel as BaseSettings, but reads each value from the current controls
 * of a SettingsScreen instead of from stored preferences, so the answers follow what is selected
 * on screen now. Many getters take a spinner on the local page and fall back to the spinner with
 * the same id on the global page when the local one is missing or set to -1. They then pass that
 * choice to StyleResolver together with the group. The list of T items is converted to
 * LauncherItem objects on request.
 */
package com.torlatra.awidget.settings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.R;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.bm.Bookmark;
import com.torlatra.awidget.render.StyleResolver;
import com.torlatra.awidget.group.GroupStore;
import com.torlatra.awidget.group.GroupWidgetItem;
import com.torlatra.awidget.launcher.AppInfo;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.shortcut.ButtonItem;
import com.torlatra.awidget.shortcut.ContactShortcut;
import com.torlatra.awidget.utils.MiscUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class ViewSettings<T> implements WidgetModel {

    private final SettingsScreen settingsViews;
    private final WidgetDefinition widgetInfo;
    private final GroupStore groupInfo;

    /**
     * getItems calls size on this list, so setItems must run before getItems.
     */
    private ArrayList<T> items;
    /**
     * refresh clears this list; getItems returns it whenever it is non-null.
     */
    private ArrayList<LauncherItem> shortcutsCache;
    /**
     * These hold the last tag map seen by getSubtitle and its serialized form, and the string is
     * reused while the button's tag stays equal to that map.
     */
    private SparseIntArray phoneTypeTags;
    private String phoneTypeColors;

    public ViewSettings(SettingsScreen sv, WidgetDefinition widgetInfo, GroupStore groupInfo) {
        settingsViews = sv;
        this.widgetInfo = widgetInfo;
        this.groupInfo = groupInfo;
    }

    /**
     * The local choice wins unless it is absent or its value is -1. For example, a local spinner
     * showing -1 defers to the global spinner. Every caller here passes the same id for both
     * pages.
     */
    private SpinnerOption findSelectedItem(int tab1Id, int tab2Id) {
        SpinnerOption item = getSpinnerItem(settingsViews.localPage, tab1Id);
        return item != null && item.value != -1 ? item : getSpinnerItem(settingsViews.globalPage, tab2Id);
    }

    /**
     * Returns null when the page has no such spinner, and also when getSelectedItem throws
     * IndexOutOfBoundsException.
     */
    private SpinnerOption getSpinnerItem(View page, int spinnerId) {
        try {
            Spinner sp = (Spinner)page.findViewById(spinnerId);
            return sp == null ? null : (SpinnerOption)sp.getSelectedItem();
        }
        catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * A palette with no color yields 0. getColorOrNull keeps the null instead, so StyleResolver
     * can apply its own fallback.
     */
    private int getColorValue(View page, int paletteId) {
        return MiscUtils.valueOrDefault(((ColorCompositeView)page.findViewById(paletteId)).getColorAsInteger(), 0);
    }

    private Integer getColorOrNull(View page, int paletteId) {
        return ((ColorCompositeView)page.findViewById(paletteId)).getColorAsInteger();
    }

    @Override
    public int getMaxItems() {
        // Only the local page is consulted. No selection means 0, which matches the cached model's
        // fallback for a missing OverlayPosition.
        SpinnerOption item = getSpinnerItem(settingsViews.localPage, R.id.hs_sp_overlay_position);
        return item == null ? 0 : item.value;
    }

    @Override
    public boolean isVisible() {
        return ((CheckBox)settingsViews.globalPage.findViewById(R.id.hs_cb_moving_shortcuts_enabled)).isChecked();
    }

    @Override
    public boolean isSelected() {
        return ((CheckBox)settingsViews.globalPage.findViewById(R.id.hs_cb_hide_overlays_enabled)).isChecked();
    }

    @Override
    public boolean isChecked2() {
        return ((CheckBox)settingsViews.localPage.findViewById(R.id.hs_cb_transparent_shortcuts)).isChecked();
    }

    @Override
    public boolean isExpanded() {
        return ((CheckBox)settingsViews.globalPage.findViewById(R.id.hs_cb_enable_gesture_animation)).isChecked();
    }

    @Override
    public int getColumnCount() {
        SpinnerOption textStyle = findSelectedItem(R.id.hs_sp_text_style, R.id.hs_sp_text_style);
        // A missing selection passes null to StyleResolver, with 1 as the default style.
        return StyleResolver.resolveLabelTextStyle(settingsViews.getActivity(), textStyle == null ? null : textStyle.value, groupInfo, 1);
    }

    @Override
    public int getGravity() {
        // A widget that is not a contact reports 0 here and null from getHint, as SettingsCache
        // does for int key 10 and string key 7.
        return widgetInfo instanceof ContactShortcut ? ((ContactShortcut)widgetInfo).getContactInfo().contactId : 0;
    }

    @Override
    public String getHint() {
        return widgetInfo instanceof ContactShortcut ? ((ContactShortcut)widgetInfo).getContactInfo().lookupKey : null;
    }

    @Override
    public String getSubtitle() {
        // The button's tag holds the current map from phone type to color. It is serialized again
        // only when it no longer equals the last map seen; otherwise the earlier string is
        // returned. WidgetDemoPanel parses a model's subtitle back into such a map.
        SparseIntArray actualTags = (SparseIntArray)settingsViews.globalPage.findViewById(R.id.hs_bt_map_phone_types_to_colors).getTag();
        if (!actualTags.equals(phoneTypeTags)) {
            phoneTypeTags = actualTags;
            phoneTypeColors = AutoColorUtils.serializeAutoColors(actualTags);
        }
        return phoneTypeColors;
    }

    @Override
    public String formatTitle(boolean shouldIgnoreNameFormat) {
        // The text typed in the name field on the local page is handed to the widget's
        // getTitleOrDefault, which decides the title.
        return widgetInfo.getTitleOrDefault(settingsViews.kernel, ((EditText)settingsViews.localPage.findViewById(R.id.hs_ed_name)).getText().toString());
    }

    @Override
    public void refresh() {
        // This only drops the converted list; the next getItems builds a new one from items.
        shortcutsCache = null;
    }

    public void setItems(ArrayList<T> items) {
        // Replacing the list also calls refresh, so an older converted list is not returned.
        this.items = items;
        refresh();
    }

    @Override
    public boolean isEmpty() {
        return groupInfo != null;
    }

    @Override
    public int getCount() {
        return widgetInfo.getKind();
    }

    @Override
    public int getWidth() {
        SpinnerOption animationKind = findSelectedItem(R.id.hs_sp_animation_kind, R.id.hs_sp_animation_kind);
        return animationKind == null ? 0 : animationKind.value;
    }

    @Override
    public int getHeight() {
        SpinnerOption shortcutsScale = findSelectedItem(R.id.hs_sp_shortcuts_scale, R.id.hs_sp_shortcuts_scale);
        // Same null-to-default pattern, with 100 as the fallback scale; resolveShortcutsScale
        // returns this value when there is no group.
        return StyleResolver.resolveLocalShortcutsScale(settingsViews.getActivity(), shortcutsScale == null ? null : shortcutsScale.value, groupInfo, 100);
    }

    @Override
    public int getPaddingTop() {
        return BaseSettings.resolveShortcutsScale(settingsViews.kernel, this, groupInfo);
    }

    @Override
    public int getPaddingLeft() {
        SpinnerOption animationSpeed = findSelectedItem(R.id.hs_sp_animation_speed, R.id.hs_sp_animation_speed);
        return animationSpeed == null ? 0 : animationSpeed.value;
    }

    @Override
    public int getOffsetX() {
        SpinnerOption animationKayer = findSelectedItem(R.id.hs_sp_animation_type, R.id.hs_sp_animation_type);
        // Unlike the other spinners here, no selection means 1, not 0.
        return animationKayer == null ? 1 : animationKayer.value;
    }

    @Override
    public int getOffsetY() {
        return getSpinnerItem(settingsViews.localPage, R.id.hs_sp_shortcuts_labels).value;
    }

    @Override
    public boolean isLocked() {
        boolean connected = ((CheckBox)settingsViews.localPage.findViewById(R.id.hs_cb_hide_more_button)).isChecked();
        // Mirrors SettingsCache boolean key 3: the checkbox counts only while override boolean 18
        // is off.
        return connected && !settingsViews.kernel.getPrefsOverride().getBooleanSetting(18);
    }

    @Override
    public int getIndex() {
        // Read from the non-visual page. WidgetDemoPanel matches this value against each item's
        // radius to find the double-tap item.
        SpinnerOption index = getSpinnerItem(settingsViews.notVisualPage, R.id.hs_sp_doubletap);
        return index == null ? 0 : index.value;
    }

    @Override
    public String getName() {
        SpinnerOption substratesSkinName = findSelectedItem(R.id.hs_sp_substrates_skin, R.id.hs_sp_substrates_skin);
        // The spinner's key, not its value, names the skin. With no selection, null is passed and
        // the fallback is an empty string.
        return StyleResolver.resolveLabelText(settingsViews.getActivity(), substratesSkinName == null ? null : substratesSkinName.key, groupInfo, "");
    }

    @Override
    public String getTag2() {
        SpinnerOption iconssetSkinName = findSelectedItem(R.id.hs_sp_iconsset_skin, R.id.hs_sp_iconsset_skin);
        return StyleResolver.resolveShortcutsText(settingsViews.getActivity(), iconssetSkinName == null ? null : iconssetSkinName.key, groupInfo, "?AUTO");
    }

    @Override
    public String getKey() {
        SpinnerOption overlaySubstratesSkin = getSpinnerItem(settingsViews.localPage, R.id.hs_sp_overlay_substrates_skin);
        return overlaySubstratesSkin == null ? "" : overlaySubstratesSkin.key;
    }

    @Override
    public String getValue() {
        SpinnerOption overlayIconssetSkin = getSpinnerItem(settingsViews.localPage, R.id.hs_sp_overlay_iconsset_skin);
        return overlayIconssetSkin == null ? "" : overlayIconssetSkin.key;
    }

    @Override
    public boolean isActive() {
        return ((CheckBox)settingsViews.globalPage.findViewById(R.id.hs_cb_use_overlays_in_group_contact)).isChecked();
    }

    @Override
    public boolean isHidden() {
        return ((CheckBox)settingsViews.globalPage.findViewById(R.id.hs_cb_labels_have_backgrounds)).isChecked();
    }

    @Override
    public boolean isReady() {
        // Both this getter and isDirty invert their checkbox, so a checked hide box makes the
        // getter return false.
        return !((CheckBox)settingsViews.localPage.findViewById(R.id.hs_cb_hide_title_of_widget_with_image)).isChecked();
    }

    @Override
    public boolean isDirty() {
        return !((CheckBox)settingsViews.localPage.findViewById(R.id.hs_cb_hide_title_of_shortcut_with_image)).isChecked();
    }

    @Override
    public ArrayList<LauncherItem> getItems() {
        // A non-null shortcutsCache is returned as it is; otherwise a new list is built on each
        // call.
        if (shortcutsCache != null) {
            return shortcutsCache;
        }
        int itemsCount = items.size();
        ArrayList<LauncherItem> result = new ArrayList<LauncherItem>(itemsCount);
        for (int index = 0; index < itemsCount; ++index) {
            T itemObj = items.get(index);
            try {
                LauncherItem item = null;
                // Each supported source type has its own LauncherItem constructor. An object of
                // any other type leaves item null, and a null entry is added. If a constructor
                // throws JSONException, the error is logged and that item is left out, so later
                // entries move down one index.
                if (itemObj instanceof ButtonItem)
                    item = new LauncherItem((ButtonItem)itemObj);
                else if (itemObj instanceof GroupWidgetItem)
                    item = new LauncherItem((GroupWidgetItem)itemObj);
                else if (itemObj instanceof AppInfo)
                    item = new LauncherItem((AppInfo)itemObj);
                else if (itemObj instanceof com.torlatra.awidget.launcher.LauncherItem)
                    item = new LauncherItem((com.torlatra.awidget.launcher.LauncherItem)itemObj);
                else if (itemObj instanceof Bookmark)
                    item = new LauncherItem((Bookmark)itemObj);
                result.add(item);
            } catch (JSONException e) {
                Kernel.logException(e);
            }
        }
        return result;
    }

    @Override
    public int getPosition() {
        SpinnerOption fadeoutTransparency = getSpinnerItem(settingsViews.globalPage, R.id.hs_sp_fadeout_transparency);
        // No selection means 100, which WidgetDemoPanel.applyFadeout turns into a fully
        // transparent background.
        return fadeoutTransparency == null ? 100 : fadeoutTransparency.value;
    }

    @Override
    public int getStartIndex() {
        return getColorValue(settingsViews.globalPage, R.id.ccv_fadeout);
    }

    @Override
    public int getEndIndex() {
        return StyleResolver.resolveTextColor(settingsViews.getActivity(), getColorOrNull(settingsViews.localPage, R.id.ccv_text), groupInfo, 0);
    }

    @Override
    public int getLevel() {
        return StyleResolver.resolveShortcutsSkinColor(settingsViews.getActivity(), getColorOrNull(settingsViews.localPage, R.id.ccv_skin), groupInfo, 0);
    }

    @Override
    public int getPriority() {
        ColorCompositeView csv = (ColorCompositeView)settingsViews.localPage.findViewById(R.id.ccv_shortcuts_skin);
        // The local shortcuts-skin color is used when set. Otherwise the global palette's color is
        // used, or 0 when that is also unset.
        return csv.getColorAsInteger() == null
                ? getColorValue(settingsViews.globalPage, R.id.ccv_global_shortcuts_skin_color)
                    : csv.getColorAsInteger();
    }

    @Override
    public String getCaption() {
        // The image button's tag must be a String, or the cast throws ClassCastException.
        return (String)((Button)settingsViews.localPage.findViewById(R.id.hs_bt_widget_image)).getTag();
    }

};
