/*
 * Backs an expandable two-level list. Groups come from a fixed list, and children come from a
 * ChildProvider that is queried on every count, lookup and bind. Group and child rows are inflated
 * from different layouts and bound with separate options. Both kinds of row share one
 * RowClickListener, which passes the tapped row's title tag to the callback and dismisses the
 * dialog.
 */
package com.torlatra.awidget.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;

import java.util.List;

public class TwoLevelAdapter<TGroup, TItem> extends BaseExpandableListAdapter implements SelectorHandle<Void> {
	
	private final Activity activity;
	private final List<TGroup> groups;
	private final LayoutInflater inflater;
	private final ItemCallback<TItem> callback;
	private final Dialog dialog;
	private final DialogOptions groupOptions;
	private final DialogOptions childOptions;
	private final ChildProvider<TGroup, TItem> childProvider;
	private final RowClickListener<TItem> childClickListener;

	public TwoLevelAdapter(Activity activity, List<TGroup> groups, ItemCallback<TItem> callback, Dialog dialog, DialogOptions groupOptions, DialogOptions childOptions, ChildProvider<TGroup, TItem> childProvider) {
		this.activity = activity;
		this.inflater = (LayoutInflater)Kernel.getInstance(activity).getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		this.groups = groups;
		this.callback = callback;
		this.dialog = dialog;
		this.groupOptions = groupOptions;
		this.childOptions = childOptions;
		this.childProvider = childProvider;

		childClickListener = new RowClickListener<TItem>(this.dialog, this.callback);
	}

	@Override
	public TItem getChild(int groupPosition, int childPosition) {
		// getChildren is called again for every child, so the provider must return a consistent
		// list for a given group.
		return childProvider.getChildren(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Group 2, child 5 gives 2005; ids stay distinct only while each group has fewer than 1000
		// children.
		return groupPosition * 1000 + childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		GalleryViewHolder holder;
		View v;
		if (convertView == null) {
			v = inflater.inflate(R.layout.unidialog_selector_row, null);
			holder = new GalleryViewHolder();
			GalleryViewHolder.bindViews(v, holder, childOptions);
			final CheckBox checkBox = holder.checkBox;
			// The checkbox is hidden because rows are chosen by a tap.
			checkBox.setVisibility(View.GONE);
			final TextView text = holder.title;
			// The title's grandparent must be a RelativeLayout; it becomes the click target.
			final RelativeLayout linearLayout = (RelativeLayout)text.getParent().getParent();
			linearLayout.setOnClickListener(childClickListener);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (GalleryViewHolder)v.getTag();
		}

		final TItem childItem = getChild(groupPosition, childPosition);
		// Child rows go through bindGroupItem, so with showColors set a null color gives a white
		// background.
		GalleryViewHolder.bindGroupItem(childItem, childOptions, holder, v);
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childProvider.getChildren(groupPosition).size();
	}

	@Override
	public TGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		GalleryViewHolder holder;
		View v;
		if (convertView == null) {
			// Group rows use their own layout but still need the ids that bindViews looks up,
			// including the checkbox, which is hidden below without a null check.
			v = inflater.inflate(R.layout.unidialog_selector_group_view, null);
			holder = new GalleryViewHolder();
			GalleryViewHolder.bindViews(v, holder, groupOptions);
			final CheckBox checkBox = holder.checkBox;
			checkBox.setVisibility(View.GONE);
			final TextView text = holder.title;
			final RelativeLayout linearLayout = (RelativeLayout)text.getParent().getParent();
			// Group rows share the child listener, so tapping a group row passes the group object,
			// read from its title tag, to the item callback and dismisses the dialog.
			linearLayout.setOnClickListener(childClickListener);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (GalleryViewHolder)v.getTag();
		}

		final TGroup group = groups.get(groupPosition);
		// Groups are bound with bindItem and colored below, where a null color gives black, unlike
		// the white used for child rows.
		GalleryViewHolder.bindItem(group, groupOptions, holder);
		
		if (groupOptions.showColors) {
			final ImageSource imgSource = (ImageSource)group;
			final Integer color = imgSource.getColor();
			v.setBackgroundColor(color == null ? Color.BLACK : color);
		}
		return v;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positional, so they do not stay the same when the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected.
		return true;
	}
}
