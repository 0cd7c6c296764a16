/*
 * Exposes a LauncherPart's items to the settings list controller through SelectableList.
 * getAllItems resolves items from the part's stored keys on every call, and edits are saved back
 * through part.saveItems. Rows are bound with icons from an IconCache backed by placeholder icons
 * for the widget model. notifyChanged refreshes the model and clears that cache so icons load
 * again.
 */
package com.torlatra.awidget.launcher;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.actions.ActionResolver;
import com.torlatra.awidget.cache.PlaceholderIconProvider;
import com.torlatra.awidget.contracts.SelectableList;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.render.IconBinder;
import com.torlatra.awidget.render.IconCache;
import com.torlatra.awidget.settings.SettingsItemViews;
import com.torlatra.awidget.settings.SettingsListController;

import java.util.ArrayList;
import java.util.List;

public class LauncherListAdapter implements SelectableList {

    private final LauncherPart part;
    private final WidgetModel listener;
    private final Activity activity;
    private final IconCache imageLoader;

    public LauncherListAdapter(Activity activity, LauncherPart part, WidgetModel listener) {
        super();
        this.activity = activity;
        this.part = part;
        this.listener = listener;
        this.imageLoader = new IconCache(new PlaceholderIconProvider(getKernel(), listener, null));
    }

    private Kernel getKernel() {
        return Kernel.getInstance(activity);
    }

    /**
     * Returns the AppInfo sortIndex through the badge count. indexOf uses this id too, so it is
     * not a position in any list.
     */
    public int getItemId(LauncherItem item) {
        return item.getBadgeCount();
    }

    @Override
    public String toLabel(Object object) {
        return getItemLabel((LauncherItem) object);
    }

    @Override
    public ArrayList<LauncherItem> getAllItems() {
        return ItemStore.resolveItems(activity, part.getPackageKeys());
    }

    public void bindItem(LauncherItem object, int position,
                         SettingsItemViews views,
                         View.OnClickListener onRemoveClick,
                         SettingsListController<LauncherItem> listController,
                         View.OnClickListener onEditClick) {
        // Icons are looked up by row position rather than by item; notifyChanged clears the cache
        // so positions are filled again after a change.
        IconBinder.setViewImage(views.iconView, imageLoader, position, null, false);
        views.titleView.setText(object.getLabel());
        // Both buttons carry the item as tag, since one click listener serves every row.
        ImageButton removeButton = views.removeButton;
        removeButton.setOnClickListener(onRemoveClick);
        removeButton.setTag(object);
        ImageButton editButton = views.actionButton;
        editButton.setImageDrawable(
                getKernel().getResources().getDrawable(R.drawable.a5_content_edit));
        editButton.setOnClickListener(onEditClick);
        editButton.setTag(object);
    }

    @Override
    public void bindItem(Object object, int position,
                         SettingsItemViews views,
                         View.OnClickListener onRemoveClick,
                         SettingsListController listController,
                         View.OnClickListener onEditClick) {
        bindItem((LauncherItem) object, position, views, onRemoveClick, listController, onEditClick);
    }

    @Override
    public void setItems(ArrayList itemList) {
        // Every element must be a LauncherItem. The raw list goes to saveItems, which rewrites the
        // stored keys and the preference.
        part.saveItems(activity, itemList);
    }

    public LauncherItem[] getItemsByKeys(String[] keys) {
        List<LauncherItem> items = getKernel().getPartsAb().getList(keys);
        return items.toArray(new LauncherItem[items.size()]);
    }

    @Override
    public int indexOf(Object item) {
        return getItemId((LauncherItem) item);
    }

    @Override
    public WidgetModel getInfo() {
        return listener;
    }

    /**
     * List labels come from ActionResolver, while bound rows show the item's own getLabel, so the
     * two may differ.
     */
    public String getItemLabel(LauncherItem object) {
        return ActionResolver.getAppLabel(object);
    }

    @Override
    public Object[] parseItems(String[] keys) {
        return getItemsByKeys(keys);
    }

    @Override
    public void notifyChanged() {
        // The model refresh comes first; then the icon cache is emptied so the next bind reloads
        // images.
        listener.refresh();
        reloadImages();
    }

    public void reloadImages() {
        imageLoader.clear();
    }

    public IconCache getImageLoader() {
        return imageLoader;
    }
}
