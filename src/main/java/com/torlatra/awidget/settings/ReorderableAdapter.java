/*
 * Backs a settings list whose items can be dragged to reorder and whose rows are filled by a
 * RowBinder. It works on the caller's own list, so a drop changes that list directly. Row views
 * are inflated from launcher_row once, and their child views are cached in a SettingsItemViews tag
 * for reuse.
 */
package com.torlatra.awidget.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatra.awidget.R;
import com.torlatra.awidget.external.DropListener;
import com.torlatra.awidget.external.RemoveListener;

import java.util.ArrayList;

public class ReorderableAdapter<T> extends ArrayAdapter<T> implements DropListener, RemoveListener {

    private final LayoutInflater inflater;
    private final ArrayList<T> items;
    private final RowBinder rowBinder;

    public ReorderableAdapter(Context context, ArrayList<T> gl_items, RowBinder rowBinder) {
        super(context, 0, gl_items);

        this.inflater = LayoutInflater.from(context);
        this.items = gl_items;
        this.rowBinder = rowBinder;
    }

    @Override
    public void onDrop(int pos, int place) {
        // A source position past the end is ignored.
        if (pos >= items.size()) return;

        T item = items.get(pos);
        // After the removal the list is one shorter, so a place beyond the new size is clamped to
        // an append. Example: with 4 items, dropping 1 on 5 leaves size 3, so the item is added at
        // 3, the end.
        items.remove(pos);
        items.add((place > items.size()) ? items.size() : place, item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public View getView(int position, View x, ViewGroup parent) {
        SettingsItemViews views;

        // A new row is inflated and its child views looked up once; a recycled row gets them back
        // from its tag.
        if (x == null) {
            x = inflater.inflate(R.layout.launcher_row, null);

            views = new SettingsItemViews();

            views.iconView = (ImageView) x.findViewById(R.id.hs_line_image);
            views.removeButton = (ImageButton) x.findViewById(R.id.hs_line_icon);
            views.titleView = (TextView) x.findViewById(R.id.hs_line_textview);
            views.actionButton = (ImageButton) x.findViewById(R.id.hs_line_action);
            views.subtitleView = (TextView) x.findViewById(R.id.hs_line_description);

            x.setTag(views);
        } else {
            views = (SettingsItemViews) x.getTag();
        }

        // The binder gets only the position, so it must look up the item itself.
        rowBinder.bindRow(position, views);

        return x;
    }
}
