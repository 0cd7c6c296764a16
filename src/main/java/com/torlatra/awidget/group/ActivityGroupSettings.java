/*
 * Lets the user edit a group widget's list of sub-widget items. onCreate reads the widget id and
 * an optional backup id from the intent, builds a GroupStore, an ActionGroupAdapter and a
 * SwapClicksSetting around one item list, and can open a sub-widget editor straight away. onResume
 * either launches the contact picker for a brand-new group or starts a BitmapLoader whose results
 * come back through accept. onPause cancels that loader and empties the bitmap cache. Picker,
 * editor, image and colour results return through onActivityResult, and setVisible closes the
 * screen, committing or discarding the settings.
 */
package com.torlatra.awidget.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.WidgetPreferences;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.cache.CacheLoader;
import com.torlatra.awidget.contracts.Consumer;
import com.torlatra.awidget.contracts.SettingsPanel;
import com.torlatra.awidget.parts.ActivitySelectContacts;
import com.torlatra.awidget.render.IconCache;
import com.torlatra.awidget.settings.AutoColorsHelper;
import com.torlatra.awidget.settings.ImageSelectHelper;
import com.torlatra.awidget.settings.SettingsScreen;
import com.torlatra.awidget.settings.ViewSettings;
import com.torlatra.awidget.utils.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings screen for a group widget. It edits the list of sub-widget items, and the bitmap loader
 * delivers item icons back through accept.
 */
public final class ActivityGroupSettings extends Activity implements Consumer<HashMap<GroupWidgetItem, Bitmap>>, SettingsPanel {
    /**
     * Owns the item list returned by getItems; most methods here read or change that list in place
     * rather than keeping their own copy.
     */
    private SwapClicksSetting listController;
    /**
     * Package-visible because GroupBitmapCache reads it through its weak reference when it renders
     * fallback icons.
     */
    ActionGroupAdapter widgetStore;
    private GroupStore widgetInfo;
    private SettingsScreen settingsView;
    /**
     * Holds the magnitude of the id from the intent, because the sign of that id only says whether
     * the group is new.
     */
    private int appWidgetId;
    private GroupBitmapCache bitmapCache;
    /**
     * True while a new group still waits for its first contact pick; while it holds, onResume
     * relaunches the picker instead of loading icons.
     */
    private boolean awaitingContacts;
    private boolean isNewGroup;
    /**
     * Set when the intent named a sub-widget whose editor was opened from onCreate; the editor's
     * result then closes this screen as well.
     */
    private boolean editingSubWidget;

    /**
     * Linear scan by widget id that returns the index of the first match, or -1 when no item has
     * that id.
     */
    private int indexOfItem(int widgetId) {
        ArrayList<GroupWidgetItem> items = listController.getItems();
        final int count = items.size();
        for (int i = 0; i < count; i++)
            if (items.get(i).widgetId == widgetId)
                return i;

        return -1;
    }

    /**
     * Counts how many of the first four items have a custom bitmap in the store and tags the
     * widget-image button with that outcome. For example, with six items where only indexes 1 and
     * 5 have bitmaps, only index 1 is counted, the count is 1 and the non-empty tag is set.
     */
    private void updateWidgetImageTag() {
        int customIconCount = 0;
        ArrayList<GroupWidgetItem> items = listController.getItems();
        // Caps the scan at four items, so shorter lists are scanned completely.
        int downGradeCount = (items.size() > 4 ? 4 : items.size());
        for (int i = 0; i < downGradeCount; i++)
            if (widgetStore.hasBitmap(items.get(i).widgetId))
                customIconCount++;

        // The tag only records whether the count is zero; the exact count is not kept.
        String tag = customIconCount == 0 ? "" : "x0123";
        settingsView.localPage.findViewById(R.id.hs_bt_widget_image).setTag(tag);
    }

    @Override
    public void show() {
        listController.notifyListChanged();
    }

    @Override
    public void setTitleRes(int id) {
        AutoColorsHelper.refreshAdapter(this, listController.getAdapter(), id);
    }

    @Override
    public void setButton(Button button) {
        AutoColorsHelper.onButtonClick(this, button);

        // Uses the same refresh style 3 that follows contact picks, editor results and state
        // restores.
        setIconRes(3);
    }

    @Override
    public void setSubtitle(String widgetName) {
        AutoColorsHelper.setWidgetImage(settingsView, widgetName);
    }

    /**
     * The one icon loader in flight; onResume replaces it and onPause cancels it and drops the
     * reference.
     */
    private BitmapLoader itemLoader = null;
    /**
     * False only for a new group that is waiting for contacts, so that the first icon delivery
     * after the pick updates the image tag once and then sets this back to true.
     */
    private boolean needsRefresh = true;

    /**
     * Callback from BitmapLoader with the icons it produced, keyed by item.
     */
    @Override
    public void accept(HashMap<GroupWidgetItem, Bitmap> result) {
        for (Map.Entry<GroupWidgetItem, Bitmap> entry : result.entrySet()) {
            // A null bitmap is skipped, so whatever the store already holds for that id is kept.
            if (entry.getValue() != null)
                widgetStore.putBitmap(entry.getKey().widgetId, entry.getValue());
        }

        widgetStore.notifyChanged();
        listController.getAdapter().notifyDataSetChanged();
        // Fires once per screen, and only after the list is non-empty, because needsRefresh is set
        // back to true straight afterwards.
        if (!needsRefresh && listController.getItems().size() != 0) {
            updateWidgetImageTag();
            needsRefresh = true;
        }
    }

    /**
     * The flag picks the request code, so onActivityResult can tell the first pick for a new group
     * from a later addition.
     */
    @Override
    public void setEnabled(boolean shouldCreate) {
        Intent intent = new Intent(this, ActivitySelectContacts.class);
        intent.setAction(Intent.ACTION_PICK);
        intent.putExtra("SELECT_MULTI_CONTACT_MODE", "1");
        // The multi-select extra lets the picker return several contacts in one newline-separated
        // result.
        startActivityForResult(intent, shouldCreate ? 75 : 74);
    }

    @Override
    public IconCache getPanel() {
        return widgetStore.getRenderer();
    }

    /**
     * Clearing the renderer cache forces icons to be rendered again. The style value is then
     * passed on whether or not the flag is set.
     */
    @Override
    public void setIconRes(int refreshStyle) {
        // bit 2 asks for the item bitmaps to be reloaded
        if (MiscUtils.hasFlags(2, refreshStyle)) {
            listController.getAdapter().notifyDataSetChanged();
            widgetStore.getRenderer().clear();
        }

        AutoColorsHelper.notifyWidgetChanged(settingsView, widgetInfo, refreshStyle);
    }

    /**
     * The flag only decides whether settings are committed; the activity finishes in either case.
     */
    @Override
    public void setVisible(boolean commitSettings) {
        AutoColorsHelper.finishWidgetSetup(this, listController, widgetInfo, commitSettings);
        // The creation event is counted only when a new group is actually committed, and it
        // records how many items the group has.
        if (isNewGroup && commitSettings) {
            Analytics.trackWidgetCreated(1, listController.getItems().size());
        }
        finish();
    }

    public final Kernel getKernel() {
        return Kernel.getInstance(this);
    }

    public ActionGroupAdapter getWidgetStore() {
        return widgetStore;
    }

    /**
     * The list controller maps the changed view's id to a refresh style, which is then applied
     * like any other.
     */
    @Override
    public void onChangeSettingsParam(View settingsItem) {
        setIconRes(listController.getControlType(settingsItem.getId()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isPickupContactSuccess = false;
        String selectedContactName = null;

        switch (requestCode) {
            // contacts picked for an existing group (74) or for a new one (75)
            case 74:
            case 75:
                // Clears the wait as soon as the new-group picker returns, whatever its result, so
                // onResume does not reopen it.
                awaitingContacts = awaitingContacts && requestCode != 75;
                isPickupContactSuccess = resultCode == RESULT_OK;
                if (isPickupContactSuccess) {
                    // On RESULT_OK the result must carry extras. The chosen contacts arrive as one
                    // string with one item per line.
                    String selectedValue = data.getExtras().getString("listSelectedItems");
                    if (selectedValue != null) {
                        // Trimming first stops a trailing newline from producing an empty last
                        // entry: "a\nb\n" becomes the two entries "a" and "b".
                        selectedValue = selectedValue.trim();
                        final String[] selectedRawItems = selectedValue.split("\n");
                        listController.addItems(selectedRawItems);

                    }

                    // Only the new-group pick can also return a group name, which is copied into
                    // the name field.
                    if (requestCode == 75) {
                        selectedContactName = data.getExtras().getString("com.torlatra.awidget.utils.ActivitySelectContacts.GroupName");
                        if (selectedContactName != null) {
                            ((EditText) settingsView.localPage.findViewById(R.id.hs_ed_name)).setText(selectedContactName);
                        }
                    }
                } else if (resultCode == RESULT_CANCELED && requestCode == 75) {
                    // Cancelling the first pick for a new group abandons the whole setup without
                    // committing anything.
                    setVisible(false);
                }
                // Refreshes after every contact result, including cancelled ones for existing
                // groups.
                setIconRes(3);
                break;
            // result of the sub-widget editor
            case 80:
                if (resultCode == RESULT_OK) {
                    // The editor sends back the edited item's widget id and its settings as an XML
                    // string.
                    int editedWidgetId = data.getExtras().getInt("appWidgetId");
                    String xml = data.getExtras().getString("SubWidgetXML");
                    if (xml != null) {
                        // The position is looked up before addItem so the rebuilt item can take
                        // the old one's place in the list.
                        int position = this.indexOfItem(editedWidgetId);
                        // The store turns the XML into a fresh item, and that item replaces the
                        // one already in the list.
                        GroupWidgetItem item = widgetStore.addItem(editedWidgetId, xml);
                        // When the id is no longer in the list, or the XML gives no item, the list
                        // is left unchanged.
                        if (item != null && position != -1) {
                            listController.getAdapter().notifyDataSetChanged();
                            // The stale cached icon is dropped before the replacement's icon is
                            // loaded into the store.
                            bitmapCache.remove(editedWidgetId);
                            listController.getItems().remove(position);
                            listController.getItems().add(position, item);
                            widgetStore.putBitmap(editedWidgetId, CacheLoader.loadGroupIcon(settingsView.kernel, item));
                            setIconRes(3);
                        }
                        // Check boxes are resynced whenever XML came back, even if the list itself
                        // did not change.
                        listController.syncCheckBoxes(true);
                    }
                }
                // A screen opened only to edit one sub-widget closes when its editor returns,
                // committing only on RESULT_OK.
                if (this.editingSubWidget) {
                    setVisible(resultCode == RESULT_OK);
                }
                break;
            // Both image-picker codes resolve a path through the helper, and a non-null path
            // becomes the widget image.
            case 90:
            case 91: {
                if (resultCode == RESULT_OK) {
                    final String uri = ImageSelectHelper.pathFromResult(
                            this,
                            requestCode,
                            resultCode,
                            data,
                            appWidgetId);

                    if (uri != null)
                        setSubtitle(uri);
                }
            }
            break;
            case 76: {
                if (resultCode == RESULT_OK) {
                    AutoColorsHelper.restoreAutoColors(this, listController, data);
                }
            }
            break;
            // Only triggers a refresh with a fixed style; the result code is not checked.
            case 5721: {
                setIconRes(8195);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the views built afterwards use it.
        setTheme(Kernel.getAppTheme());
        super.onCreate(savedInstanceState);

        Analytics.start(this);
        settingsView = new SettingsScreen(this);
        bitmapCache = new GroupBitmapCache(this);

        int appWidgetId = getIntent().getExtras().getInt("com.torlatra.awidget.appWidgetId");
        String restoreParam = getIntent().getExtras().getString("com.torlatra.awidget.appBackupId");
        // A negative id in the intent marks a new group: for example, -42 gives isNewGroup true
        // and appWidgetId 42.
        isNewGroup = appWidgetId < 0;
        this.appWidgetId = appWidgetId > 0 ? appWidgetId : -appWidgetId;

        // Build order matters: the store needs the preferences, the adapter needs the store and
        // the view settings, and the list controller needs the adapter.
        WidgetPreferences settings = new WidgetPreferences(Kernel.getInstance(this), this.appWidgetId);
        widgetInfo = new GroupStore(this.appWidgetId, this, settings, restoreParam);
        ViewSettings viewSettings = new ViewSettings<>(
                settingsView, widgetInfo, null);
        widgetStore = new ActionGroupAdapter(this, widgetInfo, viewSettings);
        this.listController = new SwapClicksSetting(settingsView, widgetInfo, widgetStore);
        // The view settings get the list controller's items, so both work on that collection.
        viewSettings.setItems(listController.getItems());

        // A new group with no backup to restore starts by picking contacts, because onResume sees
        // this flag.
        this.awaitingContacts = isNewGroup && restoreParam == null;
        // Disabling the refresh here means the first icons after the contact pick update the image
        // tag.
        needsRefresh = !this.awaitingContacts;

        // open the editor of the requested sub-widget
        String subWidgetId = getIntent().getExtras().getString("com.torlatra.awidget.appSubWidgetId");
        // Integer.parseInt throws NumberFormatException if the extra is not numeric. Only the
        // first item with a matching id opens an editor, and if none matches, editingSubWidget
        // stays false.
        if (subWidgetId != null) {
            int id = Integer.parseInt(subWidgetId);
            for (GroupWidgetItem item : listController.getItems()) {
                if (item.widgetId == id) {
                    this.editingSubWidget = true;
                    widgetStore.openEditor(this, item);
                    break;
                }
            }
        }

        // Settings are applied to the list controller before the screen is set up with the
        // adapter.
        listController.applySettings(true);
        settingsView.setUp(widgetInfo, listController.getAdapter(), viewSettings);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return AutoColorsHelper.createDialog(this, id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null) {
            AutoColorsHelper.addMenuItems(this, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onFooterAction(View view) {
        listController.handleAction(view);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            AutoColorsHelper.onMenuItemSelected(this, item);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The loader is cancelled and dropped so onResume starts a fresh one. The bitmap cache is
     * emptied so icons are rebuilt after the pause.
     */
    @Override
    protected void onPause() {
        if (itemLoader != null) {
            itemLoader.cancel(false);
            itemLoader = null;
        }

        super.onPause();
        settingsView.onPause();
        bitmapCache.clear();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        AutoColorsHelper.showBookmarks(
                id,
                dialog,
                listController,
                widgetInfo,
                settingsView,
                widgetStore,
                bitmapCache,
                appWidgetId);

        super.onPrepareDialog(id, dialog);
    }

    /**
     * Rebuilds the item list saved by onSaveInstanceState and replaces the list controller's
     * contents with it.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        settingsView.restoreState(savedInstanceState);

        // restore group items
        if (savedInstanceState.containsKey("ListItems")) {
            ArrayList<GroupWidgetItem> savedItems = new ArrayList<GroupWidgetItem>();
            // Version 0 selects the JSON line format in parseItems.
            GroupListHelper.parseItems(this, savedItems, savedInstanceState.getString("ListItems"), 0);

            for (int i = 0; i < savedItems.size(); i++) {
                GroupWidgetItem item = savedItems.get(i);

                String key = "Item" + item.widgetId;
                // Items with no saved XML are kept exactly as parsed from the list string.
                if (!savedInstanceState.containsKey(key)) {
                    continue;
                }

                String xml = savedInstanceState.getString(key);
                // Same replacement as an editor result: rebuild from XML, drop the cached icon,
                // and load a new icon into the store.
                GroupWidgetItem groupItem = widgetStore.addItem(item.widgetId, xml);
                if (groupItem != null) {
                    bitmapCache.remove(groupItem.widgetId);
                    // Removing and re-inserting at index i keeps the list order and its size, so
                    // the loop index stays valid.
                    savedItems.remove(i);
                    savedItems.add(i, groupItem);
                    widgetStore.putBitmap(
                            groupItem.widgetId,
                            CacheLoader.loadGroupIcon(settingsView.kernel, groupItem)
                    );
                }
            }

            // The controller's contents are replaced only when a saved list exists; the refresh
            // below runs in any case.
            listController.replaceItems(savedItems);
        }

        listController.getAdapter().notifyDataSetChanged();
        setIconRes(3);
    }

    @Override
    protected void onResume() {
        // While contacts are still awaited, icon loading is skipped entirely.
        if (awaitingContacts) {
            setEnabled(true);
        } else {
            // Any earlier loader is cancelled first, so only the newest one is loading when accept
            // is called.
            if (itemLoader != null)
                itemLoader.cancel(false);

            itemLoader = new BitmapLoader(listController.getItems(), this);
            itemLoader.start(Kernel.getInstance(this));
        }

        super.onResume();
        setIconRes(3);
    }

    /**
     * Writes the keys that onRestoreInstanceState reads: "ListItems" for the whole list, and
     * "Item" plus the id for each item's XML, such as "Item17".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        settingsView.saveState(outState);

        ArrayList<GroupWidgetItem> items = listController.getItems();
        // The store returns XML strings keyed by widget id. Filtering keeps only ids still in the
        // list, so XML of removed items is not saved.
        SparseArray<String> xmlCache = widgetStore.syncItems(items);
        SparseArray<String> changedXml = GroupListHelper.filterStringsByItems(items, xmlCache);

        outState.putString("ListItems", GroupListHelper.itemsToString(this, items));
        for (int i = 0; i < changedXml.size(); i++)
            outState.putString("Item" + changedXml.keyAt(i), changedXml.valueAt(i));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        settingsView.onDestroy();
    }
}
