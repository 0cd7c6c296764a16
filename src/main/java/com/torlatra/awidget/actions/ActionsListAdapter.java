/*
 * Expandable list adapter that shows ActionGroups as headers and their ActionItems as children.
 * Views are reused through a SettingsItemViews holder kept in each view's tag. Each child's
 * ActionItem is stored in the tags of its title, checkbox and action button, so the three
 * listeners shared by all rows can find the item they act on. Rows read the live groups list, so
 * code that changes the groups must call notifyDataSetChanged.
 */
package com.torlatra.awidget.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.settings.SettingsItemViews;

import java.util.ArrayList;

public class ActionsListAdapter extends BaseExpandableListAdapter
{
    /**
     * Package-visible so ChildClickListener can report selections to the activity.
     */
    final ActivitySelectAction activity;
    private final ArrayList<ActionGroup> groups;
    private final Kernel kernel;

    /**
     * Each listener is a single instance shared by every row; it works out its item from the
     * clicked view's tags.
     */
    private final ChildClickListener clickListener = new ChildClickListener(this);
    private final ToggleClickListener toggleListener = new ToggleClickListener(this);
    private final CheckedChangeListener checkedListener = new CheckedChangeListener(this);

    public ActionsListAdapter(ActivitySelectAction activity, Context context, ArrayList<ActionGroup> groups)
    {
        this.activity = activity;
        this.kernel = Kernel.getInstance(context);
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Ids are positions and hasStableIds is false, so inserting items shifts the ids of the
        // rows after them.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        View view;
        SettingsItemViews holder;

        // The holder is created only for a fresh view; a recycled view keeps the holder from its
        // tag, and every field is reset below.
        if (convertView == null)
        {
            LayoutInflater mInflaterLocal = (LayoutInflater) kernel.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflaterLocal.inflate(R.layout.add_contact_actions_child_view, null);

            holder = new SettingsItemViews();
            holder.titleView = (TextView) view.findViewById(android.R.id.text1);
            holder.checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
            holder.iconView = (ImageView) view.findViewById(android.R.id.icon);
            holder.secondaryIcon = (ImageView) view.findViewById(android.R.id.icon2);
            holder.subtitleView = (TextView) view.findViewById(android.R.id.text2);
            holder.actionButton = (ImageButton) view.findViewById(android.R.id.button1);
            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (SettingsItemViews) convertView.getTag();
        }

        ArrayList<ActionGroup> thisList = groups;
        ActionGroup group = thisList.get(groupPosition);
        ArrayList<ActionItem> items = group.getItems();
        ActionItem item = items.get(childPosition);
        TextView title = holder.titleView;
        title.setText(item.getTitle());
        // getItemFromView reads this tag, so whole-row clicks resolve to the current item even
        // after recycling.
        title.setTag(item);

        ImageView icon = holder.iconView;
        ImageButton actionButton = holder.actionButton;

        // Preselected rows show the icon inside an animated button that selects the action at
        // once. Other rows show a plain icon, and any animation left from a recycled row is
        // cleared.
        if (item.isPreselected())
        {
            icon.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(item);
            actionButton.setImageBitmap(item.getIcon());
            actionButton.setOnClickListener(clickListener);
            actionButton.setAnimation(activity.animation);
        }
        else
        {
            icon.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            icon.setImageBitmap(item.getIcon());
            actionButton.clearAnimation();
        }

        final CheckBox checkBox = holder.checkBox;
        // The tag is updated before setChecked, so if a recycled checkbox fires the shared
        // listener, that callback writes to this row's item with its own value.
        checkBox.setTag(item);
        // Only enabled items show a checkbox.
        checkBox.setVisibility(item.isEnabled() ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.isChecked());
        checkBox.setOnCheckedChangeListener(checkedListener);
        checkBox.setEnabled(true);
        holder.secondaryIcon.setVisibility(View.GONE);
        // Enabled rows toggle their check when clicked; disabled rows select the action instead.
        if (item.isEnabled())
            view.setOnClickListener(toggleListener);
        else
            view.setOnClickListener(clickListener);

        TextView subtitleView = holder.subtitleView;
        String subtitle = item.getSubtitle();
        // The subtitle view is hidden when the item has no subtitle, for example on application,
        // Facebook, edit and more rows.
        if (subtitle != null)
        {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }
        else
            subtitleView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        ArrayList<ActionGroup> thisList = groups;
        ActionGroup group = thisList.get(groupPosition);
        return group.getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View view;
        SettingsItemViews holder;

        if (convertView == null)
        {
            LayoutInflater mInflaterLocal = (LayoutInflater) this.kernel.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflaterLocal.inflate(R.layout.add_contact_actions_group_view, null);

            holder = new SettingsItemViews();
            holder.titleView = (TextView) view.findViewById(android.R.id.text1);
            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (SettingsItemViews) view.getTag();
        }

        ArrayList<ActionGroup> thisList = groups;
        ActionGroup group = thisList.get(groupPosition);
        TextView title = holder.titleView;
        title.setText(group.getTitle());
        return view;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    /**
     * Expects a view whose tag is a holder, as set in getChildView; it returns the item kept on
     * the holder's title view.
     */
    final ActionItem getItemFromView(View view)
    {
        SettingsItemViews holder = (SettingsItemViews) view.getTag();
        TextView titleView = holder.titleView;
        return (ActionItem) titleView.getTag();
    }
}
