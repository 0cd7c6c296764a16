package com.torlatra.awidget.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.WidgetPreferences;
import com.torlatra.awidget.cache.LauncherIconProvider;
import com.torlatra.awidget.contracts.SelectableList;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.render.IconBinder;
import com.torlatra.awidget.render.IconCache;
import com.torlatra.awidget.settings.SettingsItemViews;
import com.torlatra.awidget.settings.SettingsListController;
import com.torlatra.awidget.shortcut.ActivityButtonSettings;
import com.torlatra.awidget.shortcut.ContactShortcut;
import com.torlatra.awidget.swipe.SwipeActionList;
import com.torlatra.awidget.swipe.SwipeType;
import com.torlatra.awidget.utils.MiscUtils;

import java.util.ArrayList;

/**
 * Adapts a group's members to the settings list. Each member is a contact shortcut kept in its own
 * XML store; the stores opened or edited here are written back to the group by setItems.
 */
public class ActionGroupAdapter implements SelectableList<GroupWidgetItem> {

    private final ActivityGroupSettings activity;
    private final GroupStore group;
    private final WidgetModel model;
    private final IconCache renderer;
    private final SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
    private final SparseArray<SingleWidgetStore> stores = new SparseArray<SingleWidgetStore>();
    private final SparseArray<ContactShortcut> shortcuts = new SparseArray<ContactShortcut>();

    public ActionGroupAdapter(ActivityGroupSettings activity, GroupStore group, WidgetModel model) {
        this.activity = activity;
        this.group = group;
        this.model = model;
        this.renderer = new IconCache(new LauncherIconProvider(getKernel(), model, null));
    }

    private Kernel getKernel() {
        return Kernel.getInstance(activity);
    }

    /**
     * The member's store as edited here, else as the group saved it; a member without saved XML
     * gets an empty store.
     */
    private SingleWidgetStore getStore(int widgetId) {
        SingleWidgetStore store = stores.get(widgetId);
        if (store == null) {
            String xml = group.getItemXml(activity, widgetId);
            store = xml == null ? new SingleWidgetStore(widgetId) : new SingleWidgetStore(xml);
            stores.put(widgetId, store);
        }
        return store;
    }

    private WidgetPreferences getPreferences(SingleWidgetStore store) {
        return new WidgetPreferences(getKernel(), store.widgetId, new XmlSharedPreferences(store));
    }

    /**
     * Builds the list item of a member from its shortcut: the default action gives the item's
     * icon, label and detail, and the actions' swipes are attached.
     */
    private GroupWidgetItem buildItem(int widgetId, ContactShortcut shortcut) {
        Integer defaultId = shortcut.getLabelTitleFormat(activity);
        LauncherItem defaultItem = defaultId == null ? null : shortcut.buildItem(activity, defaultId);
        GroupWidgetItem item = GroupWidgetItem.create(activity, widgetId, defaultItem, shortcut);
        SwipeActionList.attachActions(shortcut, item);
        return item;
    }

    public ContactShortcut getSettings(GroupWidgetItem item) {
        ContactShortcut shortcut = shortcuts.get(item.widgetId);
        if (shortcut == null) {
            SingleWidgetStore store = getStore(item.widgetId);
            shortcut = new ContactShortcut(store.widgetId, activity, getPreferences(store), null);
            shortcuts.put(item.widgetId, shortcut);
        }
        return shortcut;
    }

    /**
     * Binds the action at actionIndex of the member to slot (null clears it) and saves the
     * member's actions.
     */
    public void setSwipe(GroupWidgetItem item, int actionIndex, SwipeType slot) {
        ContactShortcut shortcut = getSettings(item);
        shortcut.getActions().get(actionIndex).setSecondarySwipe(slot);
        shortcut.saveActions(activity);
    }

    /**
     * Takes the XML that the member's editor returned and rebuilds the member from it.
     */
    public GroupWidgetItem addItem(int widgetId, String xml) {
        SingleWidgetStore store = new SingleWidgetStore(xml);
        stores.put(widgetId, store);
        shortcuts.remove(widgetId);
        ContactShortcut shortcut = new ContactShortcut(widgetId, activity, getPreferences(store), null);
        shortcuts.put(widgetId, shortcut);
        return buildItem(widgetId, shortcut);
    }

    /**
     * Opens the member's own editor with its XML; the result comes back under request 80.
     */
    public void openEditor(ActivityGroupSettings activity, GroupWidgetItem item) {
        Intent intent = new Intent(activity, ActivityButtonSettings.class);
        intent.setAction(Intent.ACTION_EDIT);
        intent.putExtra("com.torlatra.awidget.appWidgetId", group.slot);
        intent.putExtra("SubWidgetXML", getStore(item.widgetId).getXmlString());
        activity.startActivityForResult(intent, 80);
    }

    /**
     * The XML of the members that were added, opened or edited here, by widget id. The others keep
     * the XML the group already holds.
     */
    public SparseArray<String> syncItems(ArrayList<GroupWidgetItem> items) {
        SparseArray<String> xmls = new SparseArray<String>();
        for (GroupWidgetItem item : items) {
            SingleWidgetStore store = stores.get(item.widgetId);
            if (store != null) {
                xmls.put(item.widgetId, store.getXmlString());
            }
        }
        return xmls;
    }

    public boolean hasBitmap(int widgetId) {
        return bitmaps.get(widgetId) != null;
    }

    public void putBitmap(int widgetId, Bitmap bitmap) {
        bitmaps.put(widgetId, bitmap);
    }

    public IconCache getRenderer() {
        return renderer;
    }

    public String getItemLabel(GroupWidgetItem item) {
        return item.getDisplayLabel();
    }

    @Override
    public WidgetModel getInfo() {
        return model;
    }

    @Override
    public String toLabel(GroupWidgetItem item) {
        return getItemLabel(item);
    }

    /**
     * Refreshes the model first, then drops the rendered icons so they are drawn again.
     */
    @Override
    public void notifyChanged() {
        model.refresh();
        renderer.clear();
    }

    @Override
    public ArrayList<GroupWidgetItem> getAllItems() {
        return group.getItems();
    }

    @Override
    public void bindItem(GroupWidgetItem item, int position, SettingsItemViews views,
                         View.OnClickListener onRemoveClick, SettingsListController<GroupWidgetItem> controller,
                         View.OnClickListener onEditClick) {
        IconBinder.setViewImage(views.iconView, renderer, position, null, false);
        views.titleView.setText(getItemLabel(item));
        ImageButton removeButton = views.removeButton;
        removeButton.setOnClickListener(onRemoveClick);
        removeButton.setTag(item);
        ImageButton editButton = views.actionButton;
        editButton.setOnClickListener(onEditClick);
        editButton.setTag(item);
    }

    /**
     * The id is the member's widget id, the one the default-tap setting stores.
     */
    @Override
    public int indexOf(GroupWidgetItem item) {
        return item.widgetId;
    }

    /**
     * Saves the members and the XML of their stores into the group.
     */
    @Override
    public void setItems(ArrayList<GroupWidgetItem> items) {
        group.replaceItems(activity, items, syncItems(items));
    }

    /**
     * Makes a new member for each "contactId:lookupKey" line of the contact picker.
     */
    @Override
    public GroupWidgetItem[] parseItems(String[] lines) {
        ArrayList<GroupWidgetItem> items = new ArrayList<GroupWidgetItem>();
        for (String line : lines) {
            int separator = line.indexOf(':');
            int contactId = MiscUtils.parseIntOrZero(line.substring(0, separator));
            String lookupKey = line.substring(separator + 1);

            int widgetId = group.nextId(activity);
            SingleWidgetStore store = new SingleWidgetStore(widgetId);
            stores.put(widgetId, store);
            ContactShortcut shortcut = new ContactShortcut(widgetId, activity, getPreferences(store), contactId,
                    lookupKey.length() == 0 ? null : lookupKey);
            GroupInitializer.setup(activity, shortcut);
            // the member's store keeps its actions, which its own editor and the pop-up read back
            shortcut.saveActions(activity);
            shortcuts.put(widgetId, shortcut);
            items.add(buildItem(widgetId, shortcut));
        }
        return items.toArray(new GroupWidgetItem[items.size()]);
    }
}
