/*
 * Backs a settings screen that edits one widget definition and an ordered list of items taken from
 * a SelectableList. The constructor copies the source's items into a private list shown by a
 * ReorderableAdapter. Row handlers, footer actions and dialogs change that list, and refresh
 * pushes each change to the adapter, the source and the double-tap spinner. applySettings moves
 * every setting one way: true loads the model and preferences into the pages' views, while false
 * saves the views and the list back inside one preferences batch. The image button's tag and the
 * phone-type SparseIntArray carry state between the load and save passes.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torlatra.awidget.ImageKind;
import com.torlatra.awidget.R;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.parts.CustomImages;
import com.torlatra.awidget.promo.WidgetSlots;
import com.torlatra.awidget.shortcut.ActionHelper;
import com.torlatra.awidget.shortcut.ActivityButtonSettings;
import com.torlatra.awidget.shortcut.ContactShortcut;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.utils.DialogUtils;
import com.torlatra.awidget.utils.MiscUtils;
import com.torlatra.awidget.utils.WidgetNavigator;

import java.util.ArrayList;

public class SettingsListController<T> {
    /**
     * Rows are passed whole to SettingsViewBinder's checkbox load and save; the second column of
     * each row is a checkbox view id.
     */
    private static final int[][] flagToggles = {
        {0, R.id.hs_cb_swap_tap_and_double_tap, 2, 0},
        {3, R.id.hs_cb_hide_title_of_widget_with_image, 5, 1},
        {3, R.id.hs_cb_hide_more_button, 1, 0},
        {3, R.id.hs_cb_hide_title_of_shortcut_with_image, 6, 1},
        {3, R.id.hs_cb_transparent_shortcuts, 7, 0}
    };
    /**
     * Pairs of a global-page checkbox id and a boolean preference key, read and written by
     * syncCheckBoxes in this order.
     */
    private static final int[][] boolSettingKeys = {
        {R.id.hs_cb_moving_shortcuts_enabled, 12},
        {R.id.hs_cb_use_overlays_in_group_contact, 10},
        {R.id.hs_cb_labels_have_backgrounds, 17},
        {R.id.hs_cb_enable_gesture_animation, 29},
        {R.id.hs_cb_hide_overlays_enabled, 11}
    };
    /**
     * Built over items itself, so a change to that list shows in the rows only after
     * notifyDataSetChanged.
     */
    private final ArrayAdapter<T> adapter;
    final com.torlatra.awidget.contracts.SelectableList<T> source;
    /**
     * Working copy of the list; the source receives it only through setItems when settings are
     * saved.
     */
    final ArrayList<T> items = new ArrayList<>();
    protected final com.torlatra.awidget.WidgetDefinition model;
    protected final SettingsScreen host;
    /**
     * The constructor sets this instance as the map button's tag, so whatever that button edits is
     * the same array that syncCheckBoxes reads and writes.
     */
    private final SparseIntArray phoneTypeToColor = new SparseIntArray();

    public SettingsListController(SettingsScreen host, com.torlatra.awidget.WidgetDefinition model, com.torlatra.awidget.contracts.SelectableList<T> source) {
        this.host = host;
        this.model = model;
        this.source = source;
        // Copied element by element, so reordering or removing items here leaves the source
        // untouched until save.
        ArrayList<T> snapshot = this.source.getAllItems();
        int n = snapshot.size();
        for (int i = 0; i < n; i++) {
            T item = snapshot.get(i);
            this.items.add(item);
        }
        // Rows offer removal only when the source is an ActionGroupAdapter.
        boolean mayRemove = source instanceof com.torlatra.awidget.group.ActionGroupAdapter;
        Activity activity = this.host.getActivity();
        this.adapter = new ReorderableAdapter<>(activity, this.items, new ItemRowHandler(this, mayRemove));
        View mapButton = this.host.globalPage.findViewById(R.id.hs_bt_map_phone_types_to_colors);
        mapButton.setTag(this.phoneTypeToColor);
    }

    /**
     * Called after list changes. The adapter and source are told first, then the spinner is
     * rebuilt keeping its selection, so a removed item drops out of the double-tap choices.
     */
    final void refresh() {
        this.adapter.notifyDataSetChanged();
        this.source.notifyChanged();
        this.refreshSpinner();
        com.torlatra.awidget.contracts.SettingsPanel panel = this.host.getCallbacks();
        if (panel != null) {
            panel.setIconRes(3);
        }
        this.host.resetSwipeLayout();
    }

    /**
     * Maps a control's view id to a page index from 0 to 2, and any unlisted id falls to 3. For
     * example, hs_ed_name gives 1 and hs_sp_doubletap gives 2.
     */
    public int getControlType(int id) {
        int page = 3;
        switch (id) {
            case R.id.hs_cb_moving_shortcuts_enabled:
            case R.id.hs_cb_hide_overlays_enabled:
            case R.id.hs_sp_animation_type:
            case R.id.hs_sp_animation_speed:
            case R.id.hs_sp_shortcuts_scale:
            case R.id.hs_cb_swap_tap_and_double_tap:
            case R.id.hs_cb_swap_long_and_short_clicks_on_subcontacts:
                page = 0;
                break;
            case R.id.hs_sp_doubletap:
            case R.id.hs_cb_use_overlays_in_group_contact:
            case R.id.hs_sp_iconsset_skin:
            case R.id.hs_sp_overlay_substrates_skin:
            case R.id.hs_sp_overlay_iconsset_skin:
            case R.id.hs_sp_overlay_position:
            case R.id.hs_shortcuts_labels:
            case R.id.ccv_shortcuts_skin:
            case R.id.hs_cb_hide_title_of_shortcut_with_image:
            case R.id.hs_cb_transparent_shortcuts:
                page = 2;
                break;
            case R.id.ccv_skin:
            case R.id.ccv_text:
            case R.id.hs_sp_fadeout_transparency:
            case R.id.ccv_fadeout:
            case R.id.hs_ed_name:
            case R.id.hs_cb_hide_title_of_widget_with_image:
            case R.id.hs_widget_image_status:
                page = 1;
                break;
            default:
                break;
        }
        return page;
    }

    public final ArrayAdapter<T> getAdapter() {
        return this.adapter;
    }

    /**
     * The tag must be a non-null Integer or the unboxing throws. Values other than the three
     * action ids only refresh.
     */
    public void handleAction(View button) {
        Object tag = button.getTag();
        switch ((Integer) tag) {
            case R.string.listview_action_sort:
                ListFooterHelper.sortList(this.items, this.model.getKind());
                break;
            case R.string.listview_action_auto_colors:
                View targetButton = this.host.localPage.findViewById(R.id.ccv_shortcuts_skin);
                if (targetButton != null) {
                    ColorCompositeView colorView = (ColorCompositeView) targetButton;
                    Integer currentValue = colorView.getColorAsInteger();
                    // Toggles between two values: a current value of -1 becomes -3, and anything
                    // else, including no value, becomes -1.
                    boolean isWhite = currentValue != null && currentValue == -1;
                    colorView.setColor(isWhite ? -3 : -1);
                }
                break;
            case R.string.listview_action_delete_all:
                // Null asks about removing every item. Only the dialog opens here, so the refresh
                // below runs before the user answers.
                this.confirmRemove(null);
                break;
        }
        this.refresh();
    }

    /**
     * A null target selects both the remove-all callback and the remove-all message. With no
     * attached activity, nothing is shown and nothing is removed.
     */
    public final void confirmRemove(final T target) {
        RemoveAction confirmCallback = target == null 
            ? new RemoveAction(this) 
            : new RemoveAction(this, target);
        Activity activity = this.host.getActivity();
        if (activity != null) {
            DialogUtils.createAlertDialogBuilder(activity)
                .setMessage(ResourceStrings.getString(activity, target == null 
                    ? R.string.bs_confirm_removing_all_shortcuts 
                    : R.string.bs_confirm_removing_shortcut))
                .setPositiveButton(ResourceStrings.getString(activity, android.R.string.yes), confirmCallback)
                .setNegativeButton(ResourceStrings.getString(activity, android.R.string.no), null)
                .setCancelable(true).show();
        }
    }

    /**
     * Replaces the contents in place, so the adapter keeps the same backing list. Unlike refresh,
     * it does not call notifyDataSetChanged here; it refreshes the source's ViewSettings instead.
     */
    public final void replaceItems(ArrayList<T> items) {
        this.items.clear();
        this.items.addAll(items);
        ((ViewSettings) this.source.getInfo()).refresh();
        this.host.resetSwipeLayout();
    }

    public void addItems(String[] urls) {
        for (T item : this.source.parseItems(urls)) {
            // Membership uses equals, so a parsed item already in the list, or repeated among the
            // urls, is added only once.
            int idx = this.items.indexOf(item);
            if (idx == -1) {
                this.items.add(item);
            }
        }
        this.refresh();
    }

    /**
     * True copies the model into the local page's views, and false writes those views back to the
     * model. Between the two passes the image button's tag holds the overlay base name, so the
     * save stores whatever name the tag holds at that time.
     */
    public void syncSettings(boolean readFromHost) {
        Activity activity = this.host.getActivity();
        if (activity != null) {
            this.host.notVisualPage.findViewById(R.id.hs_swipe_list_view);
            if (readFromHost) {
                SettingsViewBinder.loadCheckBoxes(flagToggles, this.model, this.host);
                SettingsViewBinder.loadSpinners(this.model, true, this.host);
                EditText nameField = (EditText) this.host.localPage.findViewById(R.id.hs_ed_name);
                nameField.setText(this.model.getDisplayTitle(activity));
                // The icons combination wins; the sub-variant is used only when that is null.
                String overlayBaseName = MiscUtils.firstNonNull(this.model.getIconsCombination(activity), this.model.getSubVariant());
                View imageButton = this.host.localPage.findViewById(R.id.hs_bt_widget_image);
                imageButton.setTag(overlayBaseName);
                TextView statusText = (TextView) this.host.localPage.findViewById(R.id.hs_widget_image_status);
                statusText.setText(CustomImages.getCustomDisplayName(this.host.kernel, overlayBaseName));
            } else {
                this.model.setWidgetType(activity, this.model.getKind());
                SettingsViewBinder.saveCheckBoxes(flagToggles, this.model, this.host);
                SettingsViewBinder.saveSpinners(this.model, true, this.host);
                EditText nameField = (EditText) this.host.localPage.findViewById(R.id.hs_ed_name);
                this.model.setContactName(activity, nameField.getText().toString());
                View imageButton = this.host.localPage.findViewById(R.id.hs_bt_widget_image);
                String newName = (String) imageButton.getTag();
                this.model.setIconsCombination(activity, newName);
                this.model.stampBuild(activity);
                // After saving, the contact widget caches the title the preview shows.
                if (activity instanceof ActivityButtonSettings) {
                    ActivityButtonSettings buttonSettings = (ActivityButtonSettings) activity;
                    String prefName = this.host.getPresenter().getSettings().formatTitle(false);
                    buttonSettings.getButtonItem().setCachedContactInfo(buttonSettings, prefName);
                }
            }
        }
    }

    /**
     * The id to preselect comes from explicitSelectedId. Failing that, it is the current selection
     * when preserveSelection is set (-1 if nothing is selected), or else the model's label title
     * format with 0 for null. The save branch stores the selected option's value, or null when
     * nothing is selected.
     */
    public void populateDoubleTapSpinner(boolean readFromHost, boolean preserveSelection, Integer explicitSelectedId) {
        Activity activity = this.host.getActivity();
        if (activity != null) {
            Spinner doubleTapSpinner = (Spinner) this.host.notVisualPage.findViewById(R.id.hs_sp_doubletap);
            if (readFromHost) {
                int preselectedId;
                if (explicitSelectedId != null) {
                    preselectedId = explicitSelectedId;
                } else if (preserveSelection) {
                    Object selected = doubleTapSpinner.getSelectedItem() == null ? null : doubleTapSpinner.getSelectedItem();
                    preselectedId = selected == null ? -1 : ((SpinnerOption) selected).value;
                } else {
                    int setting = MiscUtils.firstNonNull(this.model.getLabelTitleFormat(activity), 0);
                    preselectedId = setting;
                }
                // Position 0 is the "none" entry, items follow it
                ArrayList<SpinnerOption> options = new ArrayList<>();
                options.add(new SpinnerOption(0, "none", null));
                int added = 0;
                int matchIndex = 0;
                int count = this.items.size();
                // Items with a null label get no entry, so matchIndex counts only added entries.
                // If several items share the preselected id, the last wins; with no match, the
                // none entry stays selected. Example: ids 5, 6, 7 where 6 has no label, with
                // preselected 7, give options none, 5, 7 and matchIndex 2.
                for (int i = 0; i < count; i++) {
                    T item = this.items.get(i);
                    int itemId = this.source.indexOf(item);
                    String label = this.source.toLabel(item);
                    if (label != null) {
                        options.add(new SpinnerOption(itemId, label, null));
                        added++;
                        if (preselectedId == itemId) {
                            matchIndex = added;
                        }
                    }
                }
                ArrayAdapter<SpinnerOption> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, options);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                doubleTapSpinner.setAdapter(adapter);
                SettingsViewBinder.selectSpinnerItem(matchIndex, doubleTapSpinner);
            } else {
                Object selected = doubleTapSpinner.getSelectedItem();
                Integer id = selected == null ? null : Integer.valueOf(((SpinnerOption) selected).value);
                this.model.applySetting(activity, id);
            }
        }
    }

    /**
     * Every element must be a PageItem, since the tag is cast without a check.
     */
    public final void openItem(T tag) {
        com.torlatra.awidget.contracts.PageItem callback = (com.torlatra.awidget.contracts.PageItem) tag;
        Activity activity = this.host.getActivity();
        if (activity != null) {
            ShortcutDialogs.showEditDialog(activity, callback, new ItemActionCallback(this, callback));
        }
    }

    /**
     * Follows the same direction rule as syncSettings, applied to the global preferences and the
     * phone-type map.
     */
    public void syncCheckBoxes(boolean readFromHost) {
        if (readFromHost) {
            for (int i = 0; i < boolSettingKeys.length; i++) {
                CheckBox cb = (CheckBox) this.host.globalPage.findViewById(boolSettingKeys[i][0]);
                cb.setChecked(this.host.kernel.getPrefsOverride().getBooleanSetting(boolSettingKeys[i][1]));
            }
            SettingsViewBinder.loadSpinners(this.model, false, this.host);
            SettingsViewBinder.writeSparseArray(this.phoneTypeToColor, this.host);
        } else {
            // Keys 14 and 17 are read before the checkbox and spinner writes, so the comparison
            // below sees old against new values.
            String previousFont = this.host.kernel.getPrefsOverride().getStringSetting(14);
            boolean previousUseSubstrates = this.host.kernel.getPrefsOverride().getBooleanSetting(17);
            for (int i = 0; i < boolSettingKeys.length; i++) {
                int settingKey = boolSettingKeys[i][1];
                CheckBox cb = (CheckBox) this.host.globalPage.findViewById(boolSettingKeys[i][0]);
                boolean value = cb.isChecked();
                this.host.kernel.getPrefsOverride().setBooleanSetting(settingKey, value);
                Analytics.trackSetValue(settingKey, value);
            }
            SettingsViewBinder.saveSpinners(this.model, false, this.host);
            String currentFont = this.host.kernel.getPrefsOverride().getStringSetting(14);
            boolean currentUseSubstrates = this.host.kernel.getPrefsOverride().getBooleanSetting(17);
            // Null-safe comparison: null to null counts as no change, and null to any value counts
            // as a change.
            boolean fontsChanged = previousFont == null ? currentFont != null : !previousFont.equals(currentFont);
            // Rebuild substrate images and widgets when setting 14 or 17 changed
            if (fontsChanged || previousUseSubstrates != currentUseSubstrates) {
                this.host.kernel.getIconCache().clearKind(ImageKind.SUBSTRATES);
                WidgetNavigator.updateAllWidgets(this.host.kernel);
            }
            SettingsViewBinder.readSparseArray(this.phoneTypeToColor, this.host);
        }
    }

    public final void refreshSpinner() {
        // Preserves the current selection, so refreshing after an edit does not reset the user's
        // choice.
        this.populateDoubleTapSpinner(true, true, null);
    }

    public void removeItem(T item) {
        // Removes only the first element equal to item. If none matches, the list is unchanged,
        // but refresh still runs.
        this.items.remove(item);
        this.refresh();
    }

    /**
     * Only the save direction opens a batch. The finally block commits it even if a step throws,
     * so the batch is never left open.
     */
    public final void applySettings(boolean readFromHost) {
        if (!readFromHost) {
            this.model.getPreferences().beginBatch();
        }
        try {
            this.syncSettings(readFromHost);
            if (!readFromHost) {
                // The list goes to the source before the spinner's save, and again after it when
                // the model is a ContactShortcut.
                this.source.setItems(this.items);
            }
            this.populateDoubleTapSpinner(readFromHost, false, null);
            if (!readFromHost && this.model instanceof ContactShortcut) {
                this.source.setItems(this.items);
            }
            this.syncCheckBoxes(readFromHost);
            com.torlatra.awidget.contracts.SettingsPanel panel = this.host.getCallbacks();
            if (panel != null) {
                panel.setIconRes(3);
            }
            // Aftype (whether the widget goes without the ad banner) is set only once, when none is
            // stored yet.
            if (!readFromHost && this.model.getAfType(this.host.kernel) == null) {
                this.model.setAfType(this.host.kernel, WidgetSlots.canAddWidget(this.host.kernel, this.model.getKind()));
            }
        } finally {
            if (!readFromHost) {
                this.model.getPreferences().commitBatch();
            }
        }
    }

    /**
     * getItems returns the live list, so assignActionIds works on the same objects the adapter
     * shows. The adapter is told last.
     */
    public void notifyListChanged() {
        Activity activity = this.host.getActivity();
        if (activity instanceof ActivityButtonSettings) {
            ActivityButtonSettings buttonSettings = (ActivityButtonSettings) activity;
            ArrayList<T> itemsCopy = this.getItems();
            ActionHelper.assignActionIds(buttonSettings, buttonSettings.getButtonItem().getContactInfo(), (ArrayList) itemsCopy);
        }
        com.torlatra.awidget.contracts.SettingsPanel panel = this.host.getCallbacks();
        if (panel != null) {
            panel.setIconRes(3);
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so a caller that changes it must call refresh or
     * notifyListChanged for the rows to update.
     */
    public final ArrayList<T> getItems() {
        return this.items;
    }
}
