/*
 * Runs the settings screen for a contact shortcut, either as a standalone widget or as a
 * sub-widget embedded in a group. onCreate reads the widget id and the optional SubWidgetXML extra
 * from the launching intent and builds the ContactShortcut item. It then builds ViewSettings, a
 * ButtonListAdapter and a SettingsListController around one shared SettingsScreen. Pickers started
 * with startActivityForResult report back through onActivityResult by request code, which updates
 * the action list or the widget preview. setVisible ends the screen: standalone widgets are
 * finished through AutoColorsHelper, while sub-widgets hand their serialized XML back to the
 * caller as the activity result.
 */
package com.torlatra.awidget.shortcut;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.actions.ActivitySelectAction;
import com.torlatra.awidget.actions.ActionJsonCodec;
import com.torlatra.awidget.actions.ActionDescriptor;
import com.torlatra.awidget.actions.ActionFactory;
import com.torlatra.awidget.WidgetPreferences;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.group.SingleWidgetStore;
import com.torlatra.awidget.group.GroupStore;
import com.torlatra.awidget.group.XmlSharedPreferences;
import com.torlatra.awidget.render.IconCache;
import com.torlatra.awidget.contracts.SettingsPanel;
import com.torlatra.awidget.parts.CustomImages;
import com.torlatra.awidget.settings.ImageGroup;
import com.torlatra.awidget.settings.ImageSelectHelper;
import com.torlatra.awidget.settings.ListBitmapProvider;
import com.torlatra.awidget.settings.SettingsListController;
import com.torlatra.awidget.settings.SettingsScreen;
import com.torlatra.awidget.settings.AutoColorsHelper;
import com.torlatra.awidget.settings.ViewSettings;
import com.torlatra.awidget.utils.MiscUtils;
import com.torlatra.awidget.utils.Pair;
import com.torlatra.awidget.utils.ContactUtils;
import com.torlatra.awidget.utils.WidgetNavigator;

import java.util.ArrayList;
import java.util.List;

public class ActivityButtonSettings extends Activity implements SettingsPanel {
    private ButtonListAdapter adapter;
    private SettingsListController<ButtonItem> itemList;

    private SettingsScreen viewHolder;
    /**
     * True only when SubWidgetXML was supplied and the incoming widget id is not negative; it
     * selects how setVisible returns and which id the image dialog targets.
     */
    private boolean isSubWidget = false;
    /**
     * Parsed sub-widget store, set only in sub-widget mode; setVisible reads its XML back out, so
     * it must not be null there.
     */
    private SingleWidgetStore subWidget = null;
    /**
     * True when the launching widget id is negative, marking a widget being created rather than
     * edited.
     */
    private boolean isNew;
    /**
     * Holds the incoming widget id in sub-widget mode and stays 0 otherwise, which is what keeps
     * onCreate from building a parent GroupStore for standalone widgets.
     */
    private int parentWidgetId = 0;
    private ContactShortcut item;

    /**
     * Resolves the current contact id for the stored lookup key and shows it as "id: key" on the
     * non-visual page, for example "42: abc". Without a stored key the view is left untouched. Any
     * exception is logged and swallowed so a failed lookup cannot abort onCreate.
     */
    private void showLookupKey(final WidgetPreferences Prefs, final int widgetId) {
        try {
            Integer contactId = Prefs.getContactId(this, widgetId);
            String lookupKey = Prefs.getWidgetValue(this, widgetId);
            if (lookupKey != null) {
                contactId = ContactUtils.findContactId(this, lookupKey, contactId);
                TextView lookupKeyView = (TextView) viewHolder.notVisualPage.findViewById(R.id.contact_lookup_key);
                lookupKeyView.setText(String.valueOf(contactId) + ": " + lookupKey);
            }
        } catch (Exception e) {
            Kernel.logException(e);
        }
    }

    private void applyFlags(boolean isNew) {
        // Sub-widget edits are reported with 1000 and standalone edits with 0.
        Analytics.trackWidgetEdit(this.isSubWidget ? 1000 : 0, isNew, this);
    }

    /**
     * Redraws the rows and reapplies settings; onItemIdChanged relies on this running before it
     * repopulates the double-tap spinner.
     */
    private void refreshList() {
        itemList.getAdapter().notifyDataSetChanged();
        itemList.applySettings(true);
    }

    @Override
    public void show() {
        itemList.notifyListChanged();
    }

    @Override
    public void setTitleRes(int textId) {
        AutoColorsHelper.refreshAdapter(this, this.itemList.getAdapter(), textId);
    }

    @Override
    public void setButton(Button v) {
        switch (v.getId()) {
            case R.id.hs_bt_open_contact:
                // Uses request 777, whose result refills the name field from the contact and calls
                // setIconRes(3).
                WidgetNavigator.openWidgetIntentForResult(this, item.getContactInfo().contactId, 777);
                break;
            default:
                AutoColorsHelper.onButtonClick(this, v);
        }
    }

    public void onItemIdChanged(Integer itemId) {
        refreshList();
        itemList.populateDoubleTapSpinner(true, false, itemId);
    }

    @Override
    public void setSubtitle(String s) {
        AutoColorsHelper.setWidgetImage(viewHolder, s);
    }

    @Override
    public void setEnabled(boolean v) {
        // The argument is ignored. When the item has a contact id, ActivitySelectAction is opened
        // with the contact details and the currently chosen actions serialized under "in_use", and
        // its answer comes back under request 1024. Without a contact id nothing happens.
        Integer contactId = item.getContactId();

        if(contactId!=null){
            Intent intent = new Intent(this, ActivitySelectAction.class);
            intent.putExtra("contact_id", contactId.intValue());
            intent.putExtra("lookup_key", item.getSkinName());
            intent.putExtra("com.torlatra.awidget.appWidgetId", item.slot);
            intent.putExtra("contact_name", item.getContactName(this));
            intent.putExtra("in_use", ActionHelper.serializeActions(itemList.getItems()));
            startActivityForResult(intent, 1024);
        }
    }

    @Override
    public IconCache getPanel() {
        return this.adapter.getTouchHelper();
    }

    @Override
    public void setVisible(boolean isVisible) {
        // isVisible acts as confirm or cancel. Standalone widgets are finished by
        // AutoColorsHelper, and a confirmed new widget also records its creation with the current
        // action count.
        if(!isSubWidget){
            AutoColorsHelper.finishWidgetSetup(this, itemList, item, isVisible);
            if(isNew && isVisible){
                Analytics.trackWidgetCreated(0, itemList.getAdapter().getCount());
            }
            finish();
        }else{
            // For a confirmed sub-widget, settings are applied with false and the custom image is
            // refreshed against the parent widget id before the result is built.
            if (isVisible) {
                itemList.applySettings(false);
                CustomImages.refreshCustomImage(this, this.item, parentWidgetId);
            }
            Intent intent = new Intent();
            intent.putExtra("appWidgetId", item.slot);
            // The XML is read from subWidget, which backs the item's preferences through
            // XmlSharedPreferences, after the settings step above has run. Both OK and cancel
            // return the slot and XML, and only the result code differs.
            intent.putExtra("SubWidgetXML", subWidget.getXmlString());
            setResult(isVisible ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
            finish();
        }

    }

    public ContactShortcut getButtonItem() {
        return item;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 90:
            case 91:
                // A null path means nothing usable was picked, so the current image is kept.
                String selectImgValue = ImageSelectHelper.pathFromResult(this,requestCode,resultCode,data,item.slot);
                if(selectImgValue!=null){
                    setSubtitle(selectImgValue);
                }
                break;
            case 100:
                if(resultCode==Activity.RESULT_OK){
                    if(data!=null && data.getExtras()!=null){
                        String customImageValue = data.getExtras().getString("com.torlatra.aw.fb.result");
                        if(customImageValue!=null){
                            // The custom image picker's result is wrapped into a custom-image key
                            // with no second component before it becomes the widget image.
                            setSubtitle(CustomImages.buildCustomKey(customImageValue, null));
                        }
                    }
                }
                break;
            case 1024:
                // A cancelled action picker leaves the list unchanged.
                if(resultCode!=Activity.RESULT_OK){
                    break;
                }
                if(data!=null && data.getExtras()!=null){
                    String listSelectedItems = data.getExtras().getString("listSelectedItems");
                    if(listSelectedItems!=null){
                        // The picker returns the chosen actions as JSON. A null parse result skips
                        // the merge, and otherwise the actions are added to the list and the
                        // spinner is refreshed.
                        List<ActionDescriptor> selectedActions = ActionJsonCodec.fromJson(Kernel.getInstance(this), listSelectedItems);
                        if(selectedActions!=null){
                            ActionFactory.populateActions(Kernel.getInstance(this), selectedActions, itemList);
                            itemList.getAdapter().notifyDataSetChanged();
                            itemList.refreshSpinner();
                        }
                    }
                }
                break;
            case 777:
                // After the contact viewer returns, the name field is refilled from the item's
                // contact name, whatever the result code.
                EditText editText = (EditText) viewHolder.localPage.findViewById(R.id.hs_ed_name);
                editText.setText(item.getContactName(viewHolder.getActivity()));
                setIconRes(3);
                break;
            case 5721:
                setIconRes(8195);
                break;
            case 76:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    AutoColorsHelper.restoreAutoColors(this, itemList, data);
                }
                break;
        }
    }

    @Override
    public void onChangeSettingsParam(View view) {
        // Maps the touched control's view id to a control type through the list controller and
        // passes that type to setIconRes.
        setIconRes(this.itemList.getControlType(view.getId()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate, because views created during creation
        // take their styling from it.
        setTheme(Kernel.getAppTheme());
        super.onCreate(savedInstanceState);

        Analytics.start(this);

        viewHolder = new SettingsScreen(this);
        // getExtras() must not be null here; a missing id reads as 0, which counts as an existing
        // widget.
        final int widgetId = getIntent().getExtras().getInt("com.torlatra.awidget.appWidgetId");
        // For example, an id of -15 makes isNew true, and the standalone branch then uses shortcut
        // id 15.
        this.isNew = widgetId<0;

        Kernel k = Kernel.getInstance(this);
        String subWidgetXML = getIntent().getExtras().getString("SubWidgetXML");

        // A new widget with XML falls through to the standalone branch, so sub-widget mode needs
        // both the XML and a non-negative id.
        if (subWidgetXML!=null && !isNew) {
            isSubWidget = true;
            parentWidgetId = widgetId;
            subWidget = new SingleWidgetStore(subWidgetXML);

            // The preferences are backed by the parsed XML store instead of the app's preferences,
            // so this item's settings are read and written through subWidget.
            WidgetPreferences preferences = new WidgetPreferences(k, subWidget.widgetId, new XmlSharedPreferences(subWidget));
            item = new ContactShortcut(subWidget.widgetId, this, preferences, null);

            viewHolder.notVisualPage.findViewById(R.id.hs_cb_swap_tap_and_double_tap).setVisibility(View.GONE);

            showLookupKey(preferences, subWidget.widgetId);
            TextView doubleTapTextV = (TextView) viewHolder.notVisualPage.findViewById(R.id.hs_doubleclick_text);
            doubleTapTextV.setText(getString(R.string.bs_label_default_tap_action));

            viewHolder.localPage.findViewById(R.id.hs_cb_hide_title_of_widget_with_image).setVisibility(View.GONE);
            viewHolder.localPage.findViewById(R.id.hs_cb_hide_title_of_shortcut_with_image).setVisibility(View.GONE);
        } else {
            isSubWidget = false;
            String backupId = getIntent().getExtras().getString("com.torlatra.awidget.appBackupId");
            // Takes the absolute value, so both 7 and -7 give shortcut id 7.
            int shortcutId = widgetId > 0 ? widgetId : -widgetId;
            Uri uri = (Uri) getIntent().getExtras().get("com.torlatra.awidget.contactUri");
            // The contact URI is optional and is queried only when present; it yields the contact
            // id and lookup key as a pair.
            Pair contactInfo = (uri == null ? null : ContactUtils.queryLookupAndId(this, uri));

            // Only a new widget with a resolved contact is seeded from that contact. Every other
            // case loads by backupId, which may be absent.
            if (isNew && contactInfo!=null) {
                item = new ContactShortcut(shortcutId, k, new WidgetPreferences(k, shortcutId), ((Integer) contactInfo.first).intValue(), (String) contactInfo.second);
            } else {
                item = new ContactShortcut(shortcutId, k, new WidgetPreferences(k, shortcutId), backupId);
            }

            showLookupKey(new WidgetPreferences(k, shortcutId), shortcutId);
        }

        // A parent group is built only in sub-widget mode, since parentWidgetId stays 0 otherwise.
        GroupStore parentGroupWidget = parentWidgetId != 0 ? new GroupStore(parentWidgetId, k, new WidgetPreferences(k, parentWidgetId), null) : null;
        // Order matters: the adapter takes viewSettings as its model, the controller wraps the
        // adapter, and only then can viewSettings receive the controller's item list.
        final ViewSettings<ButtonItem> viewSettings = new ViewSettings<ButtonItem>(viewHolder, item, parentGroupWidget);
        adapter = new ButtonListAdapter(viewHolder.kernel, item, viewSettings);
        itemList = new SettingsListController<ButtonItem>(viewHolder, item, adapter);
        viewSettings.setItems(itemList.getItems());

        applyFlags(isNew);

        itemList.applySettings(true);
        viewHolder.setUp(item, itemList.getAdapter(), viewSettings);
        ContactActionMenu.updateContactActions(this, item, itemList.getItems());
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 79 is the image chooser; any other id gets no dialog.
        return id == 79 ? ImageSelectHelper.createDialog(this) : null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(menu!=null){
            AutoColorsHelper.addMenuItems(this, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onFooterAction(final View v) {
        this.itemList.handleAction(v);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item!=null){
            AutoColorsHelper.onMenuItemSelected(this, item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewHolder.onPause();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (id == 79) {
            // Rebuilt on every showing: the contact photo is offered under key "contact" when it
            // exists, alongside the widget's current bitmap.
            ArrayList<String> keys = new ArrayList<String>(2);
            ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

            Bitmap contactAvatar = item.getContactInfo().getPhoto(this);

            if (contactAvatar != null) {
                keys.add("contact");
                bitmaps.add(contactAvatar);
            }

            ListBitmapProvider provider = new ListBitmapProvider(bitmaps, keys);
            ArrayList<ImageGroup> images = ImageGroup.buildGroups(provider, keys,
                    AutoColorsHelper.loadWidgetBitmap(viewHolder, this.item, this.adapter.getInfo()),
                    true);

            if (dialog != null) {
                // Images are stored against the parent widget for sub-widgets and against the
                // item's own slot otherwise.
                ImageSelectHelper.setupDialog(this, dialog, images, new ActivityButtonSettingsListener(this), true, isSubWidget ? parentWidgetId : item.slot, item.getContactName(this));
            }
        }
        super.onPrepareDialog(id, dialog);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        viewHolder.restoreState(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the list written by onSaveInstanceState. If the key exists but holds null,
            // the list is replaced with an empty one.
            if(savedInstanceState.containsKey("ListItems")){
                ArrayList<ButtonItem> actions = new ArrayList<ButtonItem>();
                String savedSpec = savedInstanceState.getString("ListItems");
                if(savedSpec!=null){
                    ActionHelper.parseActions(this, actions, savedSpec);
                }
                itemList.replaceItems(actions);
            }
        }
        itemList.getAdapter().notifyDataSetChanged();
        setIconRes(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the preview is refreshed after returning from any other screen.
        setIconRes(3);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        viewHolder.saveState(outState);
        if(outState!=null){
            // Actions are stored as one string under "ListItems", the key onRestoreInstanceState
            // reads back.
            outState.putString("ListItems", ActionHelper.serializeActions(itemList.getItems()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewHolder.onDestroy();
    }

    @Override
    public void setIconRes(int resId) {
        // When MiscUtils.hasFlags(2, resId) holds, the rows are redrawn and cached icons are
        // dropped before the widget is notified.
        if (MiscUtils.hasFlags(2, resId)) {
            this.itemList.getAdapter().notifyDataSetChanged();
            this.adapter.getTouchHelper().clear();
        }
        AutoColorsHelper.notifyWidgetChanged(viewHolder, item, resId);
    }
}
