/*
 * Builds and fills the rows of the app selection list for ActivityAppSelector. createView inflates
 * a row and stores its views in a SettingsItemViews tag. bindView writes one AppInfo's checked
 * state, icon, recent marker and label into those views, and updateItems pushes a new list into
 * the activity's searchable adapter. Check state, icons and recent flags all come from the
 * activity's shared list cache, keyed by the item's sortIndex.
 */
package com.torlatra.awidget.launcher;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.cache.CacheLoader;
import com.torlatra.awidget.settings.SettingsItemViews;
import com.torlatra.awidget.utils.ItemBinder;
import com.torlatra.awidget.utils.ListItemCache;
import com.torlatra.awidget.utils.SearchableArrayAdapter;

import java.util.ArrayList;

final class AppRowAdapter implements ItemBinder<AppInfo> {

    final ActivityAppSelector activity;

    AppRowAdapter(ActivityAppSelector activity) {
        this.activity = activity;
    }

    @Override
    public View createView(LayoutInflater inflater, SettingsItemViews views) {
        View view = inflater.inflate(R.layout.aas_row, null);
        views.titleView = (TextView) view.findViewById(R.id.aas_line_textview);
        views.checkBox = (CheckBox) view.findViewById(R.id.aas_line_checkbox);
        views.iconView = (ImageView) view.findViewById(R.id.aas_line_icon);
        views.subtitleView = (TextView) view.findViewById(R.id.aas_line_description);
        views.getSubtitleView().setVisibility(View.GONE);
        // The checkbox, the title and the checkbox's parent all share the activity's
        // checkListener, so a tap on any of them reaches the same handler; bindView puts the item
        // as tag on the checkbox and the title.
        views.getCheckBox().setOnClickListener(activity.checkListener);
        views.getTitleView().setOnClickListener(activity.checkListener);
        views.secondaryIcon = (ImageView) view.findViewById(R.id.aas_line_second_icon);
        views.getSecondaryIcon().setBackgroundResource(R.drawable.new_marker);
        View parent = (View) views.getCheckBox().getParent();
        parent.setOnClickListener(activity.checkListener);
        view.setTag(views);
        return view;
    }

    @Override
    public String getFilterText(AppInfo item) {
        return item.getLabel();
    }

    @Override
    public void bindView(AppInfo item, SettingsItemViews views, View itemView) {
        CheckBox cbCheckBox = views.getCheckBox();
        TextView tvTitleView = views.getTitleView();
        // Tags are reset on each bind because a reused row would otherwise still carry the
        // previous item.
        cbCheckBox.setTag(item);
        tvTitleView.setTag(item);
        cbCheckBox.setChecked(activity.cache.isChecked(item));
        // Icons are cached in the list cache by sortIndex. On a miss, the icon is loaded and
        // squared only when the app cache already holds one. It is then stored so later binds skip
        // the load.
        Bitmap iconBitmap = activity.cache.getBitmap(item.sortIndex);
        if (iconBitmap == null) {
            Kernel kernel = Kernel.getInstance(activity);
            final Bitmap cachedIcon = kernel.getPartsAb().getCachedIcon(item);
            if (cachedIcon != null) {
                Bitmap loadedIcon = CacheLoader.loadShortcutIcon(kernel, item);
                if (loadedIcon == null) {
                    iconBitmap = null;
                } else {
                    iconBitmap = ListItemCache.makeSquare(kernel, loadedIcon);
                }
                if (iconBitmap != null) {
                    activity.cache.putBitmap(item.sortIndex, iconBitmap);
                }
            }
        }
        ImageView iconView = views.getIconView();
        // When no icon could be found, a null bitmap clears the image, so a reused row does not
        // keep the previous app's icon.
        iconView.setImageBitmap(iconBitmap);
        views.getSecondaryIcon().setVisibility(activity.cache.isRecent(item.sortIndex)
                ? View.VISIBLE
                : View.GONE);
        tvTitleView.setText(item.getLabel());
        // Recent items get a distinct background as well as the marker icon. Every other row is
        // set back to the normal color, again because rows are reused.
        itemView.setBackgroundColor(activity.cache.isRecent(item.sortIndex)
                ? 0xffffff00
                : 0xffffffff);
    }

    @Override
    public void updateItems(ArrayList<AppInfo> items) {
        SearchableArrayAdapter adapter = activity.adapter;
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }
}
