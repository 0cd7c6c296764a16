/*
 * Adapts a ContactShortcut's action list to the settings list controller. Items are read from and
 * written back to the owner's actions, and each row gets a title, subtitle, icon and two buttons
 * tagged with its item. Icons are drawn through an IconCache built over the WidgetModel source,
 * using auto-color values supplied by SparseArrayCache. notifyChanged refreshes the model and then
 * clears that icon cache.
 */
package com.torlatra.awidget.shortcut;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.actions.ActionResolver;
import com.torlatra.awidget.render.IconBinder;
import com.torlatra.awidget.render.IconCache;
import com.torlatra.awidget.cache.CustomIconProvider;
import com.torlatra.awidget.contracts.SelectableList;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.settings.SettingsListController;
import com.torlatra.awidget.settings.SettingsItemViews;

import java.util.ArrayList;

import org.json.JSONException;

public class ButtonListAdapter implements SelectableList {
	public final Kernel kernel;

	private final SparseArrayCache switchHelper = new SparseArrayCache(this);
	final WidgetModel itemSource;
	public final ContactShortcut owner;
	private final IconCache touchHelper;

	public ButtonListAdapter(final Kernel h, final ContactShortcut item, final WidgetModel source) {
		this.kernel = h;
		this.owner = item;
		this.itemSource = source;
		this.touchHelper = new IconCache(new CustomIconProvider(kernel, source, null));
	}

	/**
	 * Returns the item's per-instance unique id, not its position.
	 */
	public int getItemId(ButtonItem v) {
		return v.uniqueId;
	}

	@Override
	public String toLabel(Object v) {
		return getItemLabel((ButtonItem) v);
	}

	@Override
	public ArrayList<ButtonItem> getAllItems() {
		return this.owner.getActions();
	}

	public void bindItem(final ButtonItem item, int index, final SettingsItemViews controls,
			View.OnClickListener rmListener, SettingsListController<ButtonItem> mgr, View.OnClickListener callback) {
		final TextView mainTv = controls.titleView;

		// Edit-contact and more actions get fixed titles. Others show the custom label joined to
		// the description, so label "Work" and description "Alice" give "Work / Alice". An empty
		// label shows only the description.
		switch (item.actionType) {
			case ACTION_EDIT_CONTACT:
				mainTv.setText(R.string.label_open_contact);
				break;
            case ACTION_MORE:
                mainTv.setText(R.string.mi_at_more);
                break;
			default:
				String customName = item.getTitle();
				String defaultName = item.getDescription();
				if (customName == null || customName.length() == 0) {
					customName = item.getDescription();
				} else if (defaultName != null) {
					customName += " / " + defaultName;
				}
				mainTv.setText(customName);
		}

		final TextView subTv = controls.subtitleView;
		final String label = item.getDisplayName();

		// A null display name hides the subtitle row entirely.
		if (label == null) {
			subTv.setVisibility(View.GONE);
		} else {
			subTv.setVisibility(View.VISIBLE);
			subTv.setText(label);
		}

		final ImageView iconView = controls.iconView;
		// Each view is tagged with its item so that shared listeners can tell which row was used.
		iconView.setTag(item);
		SparseIntArray values = this.switchHelper.getValues();

		IconBinder.setViewImage(iconView, touchHelper, index, values, false);

		final ImageButton removeBtn = controls.removeButton;
		removeBtn.setOnClickListener(rmListener);
		removeBtn.setTag(item);

		final ImageButton fnIcon = controls.actionButton;
		fnIcon.setOnClickListener(callback);
		fnIcon.setTag(item);
	}

	@Override
	public void bindItem(Object item, int index, SettingsItemViews controls,
			View.OnClickListener rmListener, SettingsListController mgr, View.OnClickListener callback) {
		bindItem((ButtonItem) item, index, controls, rmListener, mgr, callback);
	}

	@Override
	public void setItems(ArrayList list) {
		this.owner.setActions(kernel, list);
	}

	public ButtonItem[] parseItems3(final String[] items) {
		final ArrayList<ButtonItem> listItems = new ArrayList<ButtonItem>();
		// Null entries are skipped, and entries that fail to parse are reported and dropped, so
		// the result can be shorter than the input.
		for (int i = 0; i < items.length; i++) {
			final String buttonData = items[i];
			if (buttonData != null) {
				try {
					listItems.add(new ButtonItem(kernel, buttonData));
				} catch (JSONException e) {
					Kernel.reportExceptionWithContext(e, 70, buttonData);
				}
			}
		}
		return listItems.toArray(new ButtonItem[listItems.size()]);
	}

	@Override
	public int indexOf(Object v) {
		// Returns the unique id, so callers get an identity and not a list position.
		return getItemId((ButtonItem) v);
	}

	@Override
	public WidgetModel getInfo() {
		return this.itemSource;
	}

	public String getItemLabel(ButtonItem value) {
		return ActionResolver.buildDescription(kernel, owner, value);
	}

	@Override
	public Object[] parseItems(final String[] items) {
		return parseItems3(items);
	}

	/**
	 * Refreshes the model first, then clears cached icons so they are rebuilt from the refreshed
	 * model.
	 */
	@Override
	public void notifyChanged() {
		itemSource.refresh();
		refreshSwitches();
	}

	public void refreshSwitches() {
		this.touchHelper.clear();
	}

	public IconCache getTouchHelper() {
		return touchHelper;
	}
}
