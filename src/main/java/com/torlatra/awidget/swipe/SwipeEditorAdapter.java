/*
 * Feeds rows of three swipe slots to the swipe editor list, each slot shown as a gesture icon plus
 * a button. Each button carries its slot as its tag along with the layout's click and long-click
 * listeners. The button image comes from the settings item that layout.rows records for the slot.
 * Row views are reused through a SwipeRowHolder kept in the row's tag.
 */
package com.torlatra.awidget.swipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.torlatra.awidget.R;
import com.torlatra.awidget.contracts.SettingsPanel;
import com.torlatra.awidget.render.IconBinder;
import com.torlatra.awidget.settings.SettingsScreen;

public class SwipeEditorAdapter extends BaseAdapter {
    final SwipeEditorLayout layout;
    private final LayoutInflater inflater;
    private final SwipeType[] slots;

    public SwipeEditorAdapter(SwipeEditorLayout layout, Context context, SwipeType[] slots) {
        super();
        this.layout = layout;
        this.inflater = LayoutInflater.from(context);
        this.slots = slots;
    }

    private void bindButton(ImageButton button, SwipeType slot) {
        // A null slot hides the button and drops its tag; INVISIBLE keeps its space, so the row's
        // three columns stay aligned.
        if (slot == null) {
            button.setVisibility(View.INVISIBLE);
            button.setTag(null);
            return;
        }

        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(layout.footerClickListener);
        button.setOnLongClickListener(layout.longTapListener);
        button.setTag(slot);
        // Clears any image left on a reused button, so a slot that no item uses shows an empty
        // button.
        button.setImageBitmap(null);

        SettingsScreen screen = layout.host;
        if (screen == null) {
            return;
        }

        SettingsPanel presenter = screen.getCallbacks();
        if (presenter != null && layout.rows != null) {
            // A value of -1 means no settings item uses this slot, and the button stays blank.
            int index = layout.rows.indexByAction.get(slot.ordinal(), -1);
            if (index != -1) {
                // In group mode the binding is null when the slot is an item's own swipe rather
                // than an action's.
                SwipeBinding binding = layout.rows.isGroupMode
                        ? layout.rows.groupActions.get(slot.ordinal(), null)
                        : null;
                if (layout.rows.isGroupMode) {
                    IconBinder.setButtonImage(button, presenter.getPanel(), index, binding);
                } else {
                    IconBinder.setViewImage(button, presenter.getPanel(), index, null, false);
                }
            }
        }
    }

    private void bindIcon(ImageView imageView, SwipeType slot) {
        if (slot == null) {
            imageView.setVisibility(View.INVISIBLE);
            imageView.setTag(null);
            return;
        }

        imageView.setVisibility(View.VISIBLE);
        Bitmap bitmap = SwipeIconFrames.createBitmap(slot);
        imageView.setImageBitmap(bitmap);
        imageView.setTag(slot);
    }

    public SwipeType getSlot(int position) {
        return this.slots[position / 3];
    }

    public int getCount() {
        // Each row holds three slots, so 9 slots give 3 rows; integer division drops any leftover
        // slots.
        return this.slots.length / 3;
    }

    public Object getItem(int position) {
        return this.getSlot(position);
    }

    public long getItemId(int position) {
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View viewResult;
        SwipeRowHolder rowHolder;
        if (convertView == null) {
            viewResult = this.inflater.inflate(R.layout.swipe_editor_row, ((ViewGroup)null));
            rowHolder = new SwipeRowHolder();
            rowHolder.icon1 = (ImageView)viewResult.findViewById(R.id.icon1);
            rowHolder.button1 = (ImageButton)viewResult.findViewById(android.R.id.button1);
            rowHolder.icon2 = (ImageView)viewResult.findViewById(R.id.icon2);
            rowHolder.button2 = (ImageButton)viewResult.findViewById(android.R.id.button2);
            rowHolder.icon3 = (ImageView)viewResult.findViewById(R.id.icon3);
            rowHolder.button3 = (ImageButton)viewResult.findViewById(android.R.id.button3);
            viewResult.setTag(rowHolder);
        } else {
            viewResult = convertView;
            rowHolder = (SwipeRowHolder)convertView.getTag();
        }

        // Row p shows gestureOrder entries 3p to 3p+2; for example row 1 shows entries 3, 4 and 5,
        // and null entries hide their cells.
        SwipeType slot1 = SwipeEditorLayout.gestureOrder[3 * position];
        SwipeType slot2 = SwipeEditorLayout.gestureOrder[3 * position + 1];
        SwipeType slot3 = SwipeEditorLayout.gestureOrder[3 * position + 2];
        this.bindIcon(rowHolder.icon1, slot1);
        this.bindIcon(rowHolder.icon2, slot2);
        this.bindIcon(rowHolder.icon3, slot3);
        this.bindButton(rowHolder.button1, slot1);
        this.bindButton(rowHolder.button2, slot2);
        this.bindButton(rowHolder.button3, slot3);
        return viewResult;
    }
}
