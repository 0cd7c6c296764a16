/*
 * Adapts a BookmarkWidget's stored bookmarks to the SelectableList contract used by the settings
 * list. It loads the items from the widget's url strings and parses strings back into bookmarks
 * through the kernel's BookmarkCache. It binds each row's icon, title and buttons, and writes an
 * edited list back to the widget. Row icons come from an IconCache over a CachedIconProvider for
 * the widget model. notifyChanged refreshes the model and clears that cache so the icons are
 * fetched again.
 */
package com.torlatra.awidget.bm;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.actions.ActionResolver;
import com.torlatra.awidget.contracts.SelectableList;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.render.IconBinder;
import com.torlatra.awidget.render.IconCache;
import com.torlatra.awidget.cache.CachedIconProvider;
import com.torlatra.awidget.settings.SettingsItemViews;
import com.torlatra.awidget.settings.SettingsListController;

import java.util.ArrayList;
import java.util.List;

public class BookmarkListAdapter implements SelectableList {

    private final ActivityBookmarkSettings activity;
    private final BookmarkWidget bookmarkStore;
    private final WidgetModel callbacks;
    private final IconCache thumbnailLoader;

    private Kernel getKernel() {
        return Kernel.getInstance(activity);
    }

    public BookmarkListAdapter(ActivityBookmarkSettings activity, BookmarkWidget bookmarkStore, WidgetModel container) {
        // The activity must be assigned before thumbnailLoader is built, because getKernel reads
        // it.
        this.activity = activity;
        this.bookmarkStore = bookmarkStore;
        this.callbacks = container;
        this.thumbnailLoader = new IconCache(new CachedIconProvider(getKernel(), container, null));
    }


    @Override
    public int indexOf(Object item) {
        // Returns the bookmark's preview-cache id, not its position in any list.
        return cacheIdOf((Bookmark) item);
    }

    @Override
    public String toLabel(Object item) {
        return getDisplayText((Bookmark) item);
    }

    @Override
    public Object[] parseItems(String[] positions) {
        // Each string is parsed as serialized bookmark JSON; entries that fail to parse are
        // dropped, so the array can be shorter than the input.
        return toBookmarkArray(positions);
    }

    @Override
    public ArrayList<Bookmark> getAllItems() {
        // Builds fresh Bookmark objects from a copy of the widget's stored strings, so editing the
        // returned list does not change the widget until setItems.
        return BookmarkListUtils.loadBookmarks(activity, bookmarkStore.getUrlsCopy());
    }

    @Override
    public WidgetModel getInfo() {
        return callbacks;
    }

    @Override
    public void bindItem(Object base, int position, SettingsItemViews views, View.OnClickListener removeListener,
                         SettingsListController container, View.OnClickListener editListener) {
        bindView((Bookmark) base, position, views, removeListener, container, editListener);
    }

    public void bindView(Bookmark view, int position, SettingsItemViews views,
                         View.OnClickListener removeListener, SettingsListController<Bookmark> container, View.OnClickListener editListener) {
        ImageView iconImage = views.iconView;
        ImageButton editButton = views.actionButton;
        ImageButton removeButton = views.removeButton;
        TextView titleField = views.titleView;

        // The icon is picked from thumbnailLoader by row position, not by the bookmark itself.
        IconBinder.setViewImage(iconImage, thumbnailLoader, position, null, false);

        removeButton.setOnClickListener(removeListener);
        // Both buttons are tagged with the row's bookmark so one shared listener can tell which
        // row was clicked.
        removeButton.setTag(view);

        // The row title uses getDisplayName, while toLabel goes through ActionResolver.getLabelOf.
        titleField.setText(view.getDisplayName());

        editButton.setImageDrawable(getKernel().getResources().getDrawable(R.drawable.a5_content_edit));
        editButton.setOnClickListener(editListener);
        editButton.setTag(view);
    }

    @Override
    public void setItems(ArrayList items) {
        // The widget replaces its stored urls with this list, using the activity as context.
        bookmarkStore.replaceUrls(activity, items);
    }

    public Bookmark[] toBookmarkArray(String[] positions) {
        List<Bookmark> ritems = getKernel().getWidgetManager().parseBookmarks(positions);
        return ritems.toArray(new Bookmark[ritems.size()]);
    }

    public int cacheIdOf(Bookmark view) {
        return view.cacheId;
    }

    public String getDisplayText(Bookmark b) {
        return ActionResolver.getLabelOf(b);
    }

    @Override
    public void notifyChanged() {
        callbacks.refresh();
        thumbnailLoader.clear();
    }

    public void reset() {
        // Clears cached icons without refreshing the widget model, unlike notifyChanged.
        thumbnailLoader.clear();
    }

    public IconCache getThumbnailLoader()
    {
        return thumbnailLoader;
    }
}
