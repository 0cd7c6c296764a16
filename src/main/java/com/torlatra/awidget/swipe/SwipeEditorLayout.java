/*
 * ListView listing gestures for editing, with header rows for a hint, clear-all and auto-assign.
 * It touches no data until bind supplies a SettingsScreen. reload then refreshes the panel's
 * settings, rebuilds the SwipeIndexMap and notifies the adapter. clearSwipe and autoAssign change
 * assignments through SwipeActions, picking a path by the host activity's class, and reload
 * afterwards. As a Consumer, any accept call also triggers a reload.
 */
package com.torlatra.awidget.swipe;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torlatra.awidget.R;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.contracts.Consumer;
import com.torlatra.awidget.contracts.SettingsPanel;
import com.torlatra.awidget.group.ActivityGroupSettings;
import com.torlatra.awidget.settings.SettingsScreen;
import com.torlatra.awidget.settings.WidgetDemoPanel;
import com.torlatra.awidget.shortcut.ActivityButtonSettings;

public class SwipeEditorLayout extends ListView implements Consumer<Void> {
    private SwipeEditorAdapter adapter;
    /**
     * Null until the first reload that finds a host, presenter and callbacks. It is replaced on
     * each reload.
     */
    SwipeIndexMap rows;
    SettingsScreen host;
    SwipeClickListener footerClickListener = new SwipeClickListener(this);
    SwipeLongClickListener longTapListener = new SwipeLongClickListener(this);

    /**
     * Three blocks of nine, for one, two and three fingers, each laid out as a 3×3 compass with
     * null in the centre. They are followed by zoom, null and pinch. The null entries mark
     * positions that hold no gesture.
     */
    static final SwipeType[] gestureOrder ={
        SwipeType.SWIPE_1_TO_LEFT_UP,
        SwipeType.SWIPE_1_UP,
        SwipeType.SWIPE_1_TO_RIGHT_UP,
        SwipeType.SWIPE_1_LEFT,
        null,
        SwipeType.SWIPE_1_RIGHT,
        SwipeType.SWIPE_1_TO_LEFT_DOWN,
        SwipeType.SWIPE_1_DOWN,
        SwipeType.SWIPE_1_TO_RIGHT_DOWN,

        SwipeType.SWIPE_2_TO_LEFT_UP,
        SwipeType.SWIPE_2_UP,
        SwipeType.SWIPE_2_TO_RIGHT_UP,
        SwipeType.SWIPE_2_LEFT,
        null,
        SwipeType.SWIPE_2_RIGHT,
        SwipeType.SWIPE_2_TO_LEFT_DOWN,
        SwipeType.SWIPE_2_DOWN,
        SwipeType.SWIPE_2_TO_RIGHT_DOWN,

        SwipeType.SWIPE_3_TO_LEFT_UP,
        SwipeType.SWIPE_3_UP,
        SwipeType.SWIPE_3_TO_RIGHT_UP,
        SwipeType.SWIPE_3_LEFT,
        null,
        SwipeType.SWIPE_3_RIGHT,
        SwipeType.SWIPE_3_TO_LEFT_DOWN,
        SwipeType.SWIPE_3_DOWN,
        SwipeType.SWIPE_3_TO_RIGHT_DOWN,

        SwipeType.SCALE_ZOOM,
        null,
        SwipeType.SCALE_PINCH
    };
    /**
     * Order sets the header row order. Only label_use_long_tap_to_delete is shown as text, and the
     * others become buttons.
     */
    public static int[] headerLabels = new int[] {
            R.string.label_use_long_tap_to_delete,
            R.string.listview_action_delete_all,
            R.string.label_auto_gestures,
    };
    /**
     * Views hidden in every header row, so that a header shows only its text or button.
     */
    public static int[] headerIds = new int[] {
            R.id.icon1, R.id.icon2, R.id.icon3, android.R.id.button1, android.R.id.button2, android.R.id.button3,
    };

    public SwipeEditorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.adapter = new SwipeEditorAdapter(this, context, gestureOrder);
        // Headers are added before setAdapter. On older Android versions, addHeaderView throws if
        // an adapter is already set.
        this.initHeaders();
        this.setAdapter(adapter);
    }

    public SwipeEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.adapter = new SwipeEditorAdapter(this, context, gestureOrder);
        this.initHeaders();
        this.setAdapter(adapter);
    }

    public SwipeEditorLayout(Context context) {
        super(context);
        this.adapter = new SwipeEditorAdapter(this, context, gestureOrder);
        this.initHeaders();
        this.setAdapter(adapter);
    }

    /**
     * Inflates one row per header label. It hides the six views in headerIds and shows either the
     * text or the button.
     */
    public static void addHeaderRows(Context context, ListView listView, OnClickListener l) {
        for (int i = 0;i < headerLabels.length; i++) {
            View row = View.inflate(context, R.layout.swipe_editor_row, null);

            View view = row.findViewById(R.id.hs_swipe_list_view_row);

            for (int icon = 0; icon < headerIds.length; icon++) {
                view.findViewById(headerIds[icon]).setVisibility(GONE);
            }

            Button button = (Button) view.findViewById(R.id.button_footer);
            TextView text = (TextView) view.findViewById(android.R.id.text1);

            boolean showText = headerLabels[i] == R.string.label_use_long_tap_to_delete;
            button.setVisibility(showText ? GONE : VISIBLE);
            text.setVisibility(showText ? VISIBLE : GONE);

            if (showText) {
                text.setText(context.getString(headerLabels[i]));
            } else {
                button.setText(context.getString(headerLabels[i]));
            }

            // The tag is the label's string resource id, so a shared listener can tell which
            // header button was pressed.
            button.setTag(headerLabels[i]);
            listView.addHeaderView(view);
            button.setOnClickListener(l);
        }
    }

    /**
     * The view found by swipeLayoutId in the host's swipe page must be a SwipeEditorLayout, or the
     * cast throws.
     */
    public static void refreshLayout(SettingsScreen host, int swipeLayoutId) {
        SwipeEditorLayout content = (SwipeEditorLayout) host.swipePage.findViewById(swipeLayoutId);
        content.bind(host);
    }

    /**
     * Passes null to remove the gesture's assignment; a null type clears every gesture. Group
     * settings screens use the group path with slot 0. Nothing happens until bind has set a host.
     */
    void clearSwipe(SwipeType type) {
        if (host == null) return;

        Activity activity = host.getActivity();

        if (activity == null) return;

        if (activity instanceof ActivityGroupSettings) {
            Analytics.trackSwipeEditorEvent("clear_sc", SwipeUtils.typeToString(type));
            SwipeActions.placeSlotInGroups(host, type, null, 0);
        } else {
            Analytics.trackSwipeEditorEvent("clear", SwipeUtils.typeToString(type));
            SwipeActions.assignSlotToItem(host, type, null);
        }

        this.reload();
    }

    private void initHeaders() {
        addHeaderRows(getContext(), this, new SwipeEditorClickListener(this));
    }

    /**
     * Needs a host, presenter and activity. It logs the item count and then picks the group,
     * button-settings or free-slot path by activity class.
     */
    final void autoAssign() {
        if (host == null) return;

        WidgetDemoPanel settings = host.getPresenter();
        Activity activity = host.getActivity();

        if (activity == null || settings == null) return;

        Analytics.trackSwipeEditorEvent("auto", String.valueOf(settings.getSettings().getCount()));
        if (activity instanceof ActivityGroupSettings) {
            SwipeActions.assignGroupSlots(host, settings, (ActivityGroupSettings) activity);
        } else if (activity instanceof ActivityButtonSettings) {
            SwipeActions.applyDefaults(host, settings, (ActivityButtonSettings) activity);
        } else {
            SwipeActions.assignFreeSlots(host, settings, activity);
        }

        this.reload();
    }

    /**
     * Refreshes the settings before building the index map so that the rows reflect current
     * assignments. If any dependency is missing, it returns early and keeps the old rows.
     */
    public void reload() {
        if (host == null) return;

        SettingsPanel callbacks = host.getCallbacks();
        WidgetDemoPanel settings = host.getPresenter();
        if (settings == null || callbacks == null) return;

        settings.getSettings().refresh();
        rows = new SwipeIndexMap(this, settings, callbacks);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Replaces any earlier host and reloads at once.
     */
    public void bind(SettingsScreen host) {
        this.host = host;
        this.reload();
    }

    @Override
    public void accept(Void v) {
        this.reload();
    }
}
