/*
 * Draws a preview of a widget and up to four of its shortcut images on the settings screen, using
 * values from a WidgetModel. update redraws the parts chosen by flag bits: 1 renders the widget
 * button, 2 fills the shortcut slots from the callbacks' IconCache, and 8192 clears the hidden
 * state first. hide sets that state and hides every child of the demo layout, after which update
 * draws nothing until it is called with 8192. The phone-type color map is parsed once in the
 * constructor and used for each icon lookup.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.R;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.WidgetFactory;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.render.IconBinder;
import com.torlatra.awidget.render.IconCache;
import com.torlatra.awidget.render.WidgetRenderer;
import com.torlatra.awidget.contracts.SettingsPanel;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.utils.MiscUtils;

import java.util.ArrayList;

public final class WidgetDemoPanel {

    /**
     * These set the slot order: the indexes from computeShortcutIndexes are placed into these
     * views in list order.
     */
    private final static int[] shortcutButtonIds = new int[] { R.id.hs_sh0, R.id.hs_sh1,
                                                            R.id.hs_sh_more, R.id.hs_sh_default };

    private final ImageView[] shortcutImages = new ImageView[shortcutButtonIds.length];
    private final LinearLayout demoLayout;
    private final ImageView widgetButton;
    private final WidgetDefinition widget;
    private final SettingsScreen viewHolder;
    private final WidgetModel settings;
    private final SparseIntArray colorMap;

    /**
     * Set by hide and cleared by update flag 8192; while it is true, update draws nothing and
     * isHidden returns true.
     */
    private boolean visible = false;

    public <T> WidgetDemoPanel(WidgetDefinition widget, SettingsScreen viewHolder,
                               WidgetModel settings) {
        this.widget = widget;
        this.viewHolder = viewHolder;
        this.settings = settings;

        Activity activity = viewHolder.getActivity();
        demoLayout = (LinearLayout)activity.findViewById(R.id.hs_image_demo);
        demoLayout.setOnClickListener(new SwipeDemoClickListener(this));
        demoLayout.setOnTouchListener(new SwipeTouchHighlighter(this));
        widgetButton = (ImageView)activity.findViewById(R.id.hs_widget_button);
        for(int i=0;i<shortcutButtonIds.length;i++) {
            shortcutImages[i] = (ImageView)activity.findViewById(shortcutButtonIds[i]);
        }
        colorMap = new SparseIntArray();
        // The map is parsed only here, so later changes to the model's subtitle do not reach
        // colorMap.
        AutoColorUtils.parseAutoColors(settings.getSubtitle(), colorMap);
    }

    private int findActionIndex(ArrayList<LauncherItem> items, boolean moreAction) {
        // A more-action lookup returns -1 at once when the widget's kind is nonzero.
        if (moreAction && widget.getKind() != 0)
            return -1;
        // The first match wins: for the more action it is the first ACTION_MORE item, otherwise
        // the first item whose radius equals the model's getIndex.
        final int settingsIndex = settings.getIndex();
        final int count = items.size();
        for (int i=0;i<count;i++) {
            LauncherItem item = items.get(i);
            if (moreAction) {
                if (item.action == ActionType.ACTION_MORE)
                    return i;
            }
            else if (item.getRadius() == settingsIndex)
                return i;
        }
        return -1;
    }

    void applyFadeout(View immagePanel) {
        final int startColor = settings.getStartIndex();
        // The position acts as a transparency percentage: 40 gives (100 - 40) / 100 * 255 = 153,
        // 100 gives 0 and 0 gives 255. Only the RGB part of getStartIndex is kept.
        final int alpha = (int)( ( 100f - settings.getPosition() ) / 100f * 255f );
        final int finalColor = Color.argb(alpha, Color.red(startColor),
                                                Color.green(startColor),
                                                 Color.blue(startColor));
        immagePanel.setBackgroundColor(finalColor);
    }

    final SettingsScreen getViewHolder() {
        return viewHolder;
    }

    private ArrayList<Integer> computeShortcutIndexes() {
        // Without callbacks the method returns null, and update then skips the shortcut images.
        if (viewHolder.getCallbacks() == null)
            return null;
        final ArrayList<LauncherItem> items = settings.getItems();
        final ArrayList<Integer> result = new ArrayList<Integer>(shortcutButtonIds.length);
        // The first two items take the first slots when they exist. The more slot then gets the
        // more-action index, or items.size() when WidgetFactory allows an action, and a double-tap
        // match comes last. For example, three items with a more action at 2 and a double-tap
        // match at 0 give [0, 1, 2, 0]. With fewer than two items, later entries shift into
        // earlier slots.
        for (int i=0;i<2;i++) {
            if (items.size() > i)
                result.add(i);
        }
        final int moreIndex = findActionIndex(items, true);
        if (moreIndex != -1)
            result.add(moreIndex);
        else if (WidgetFactory.isActionAllowed(viewHolder.kernel, settings, items))
            result.add(items.size());
        final int doubletapIndex = findActionIndex(items, false);
        if (doubletapIndex != -1)
            result.add(doubletapIndex);
        return result;
    }

    public final WidgetModel getSettings() {
        return settings;
    }

    public void update(int flags) {
        // Flag 8192 is checked before the early return so that it can undo hide.
        if (MiscUtils.hasFlags(8192, flags)) {
            visible = false;
        }
        if (visible)
            return;
        try {
            final SettingsPanel panel = viewHolder.getCallbacks();
            applyFadeout(demoLayout);
            if (MiscUtils.hasFlags(1, flags)) {
                widgetButton.setImageBitmap(WidgetRenderer.renderLink(viewHolder.kernel, widget,
                                                settings, panel.getPanel().getHost()));
                widgetButton.setVisibility(View.VISIBLE);
            }
            if (MiscUtils.hasFlags(2, flags)) {
                final ArrayList<Integer> shortcutIndexes = computeShortcutIndexes();
                if (shortcutIndexes != null) {
                    final IconCache images = panel.getPanel();
                    for (int i=0;i<shortcutIndexes.size();i++) {
                        final int index = shortcutIndexes.get(i);
                        // A missing reflected bitmap is left to IconBinder's fallback; a found
                        // bitmap is shown and made visible.
                        final Bitmap image = images.getReflectedBitmap(index, colorMap, true);
                        if (image == null) {
                            IconBinder.setViewImageOrFallback(shortcutImages[i], images, index, colorMap, true);
                        }
                        else {
                            shortcutImages[i].setImageBitmap(image);
                            shortcutImages[i].setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception during a redraw is reported with code 96 instead of being thrown.
            Kernel.reportException(e, 96);
        }
    }

    public boolean isHidden() {
        return visible;
    }

    public void hide() {
        visible = true;
        // The flag is set in every case, but the child views are hidden only while the screen
        // still has an activity.
        if (getViewHolder().getActivity() != null) {
            final int count = demoLayout.getChildCount();
            for (int i=0;i<count;i++) {
                demoLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    public void onPause() {
    }


    public void recycleBitmaps() {
        final SettingsPanel panel = viewHolder.getCallbacks();
        // Clears the callbacks' icon cache; without callbacks nothing happens.
        if (panel != null)
            panel.getPanel().clear();
    }

}
