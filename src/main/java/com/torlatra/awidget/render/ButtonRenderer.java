/*
 * Draws a small badge over a launcher item's cell. updateItems builds one underlay and overlay
 * pair per item, and drawAt or drawItem paints a pair into part of a cell rectangle. readConfig
 * turns the model's maximum item count into a left edge, top edge and size, each in eighths of the
 * cell, and scale first shrinks the cell and keeps it centred. updateItems must run before drawAt
 * draws anything, and reset clears the pairs again.
 */
package com.torlatra.awidget.render;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.IconCache;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.R;
import com.torlatra.awidget.cache.BaseIconProvider;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.helpers.ScaleHelper;

import java.util.ArrayList;

public final class ButtonRenderer {
    public final Drawable buttonDrawable;
    private DrawablePair[] pairs;
    private int gridRows;
    private int gridColumns;
    private int gridOffset;
    private final double scale;
    private final BaseIconProvider source;
    private final ScaleHelper scaleHelper; // use only with cache

    public ButtonRenderer(final BaseIconProvider source) {
        this.source = source;
        this.scaleHelper = this.source.isPreferCache() ? new ScaleHelper() : null;
        readConfig();
        Kernel parent = source.getKernel();
        this.buttonDrawable = parent.getResourcesCompat().getDrawable(R.drawable.button).mutate();
        // A data source one unit wide keeps the full cell; otherwise the button-to-link width
        // ratio applies, so 48 over 64 gives 0.75.
        scale = source.getDataSource().getWidth() == 1 ? 1.0 : (double) parent.getButtonWidth() / (double) parent.getLinkWidth();
    }

    /**
     * Left edge in eighths: counts 0 and 1 start at 5, then 1 and 3 each drop one, so 1 gives 4, 2
     * gives 6, 3 gives 5 and any other count 6.
     */
    private int rowsFor(int maxItems) {
        int retval = 6;
        if (maxItems == 0 || maxItems == 1)
            retval = 5;
        if (maxItems == 1 || maxItems == 3)
            retval--;
        return retval;
    }

    /**
     * Example: maxItems 0 gives left 5, size 2 and top 1, so with no inset the badge spans 5/8 to
     * 7/8 across and 1/8 to 3/8 down.
     */
    private void readConfig() {
        int maxItems = source.getDataSource().getMaxItems();
        gridRows = rowsFor(maxItems);
        // figure out size depending on items count
        gridColumns = maxItems == 0 || maxItems == 2 ? 2 : 3;
        // either 1 or 0 to shift the image down
        gridOffset = maxItems == 0 || maxItems == 1 ? 1 : 0;
    }

    /**
     * Shared by every instance and rewritten on each call, just before setBounds copies its
     * values.
     */
    private static Rect tempBounds = new Rect();

    private void drawScaled(Canvas canvas, int origWidth, int origHeight, int gridWidth, int gridHeight, double alpha, int inset, Drawable d, boolean useOldScale) {
        // With scale 0.8 and a 100 px cell the area becomes 80 px, offset 10 px to stay centred;
        // the old-scale branch uses the whole cell unless scale is below 1.
        if (!useOldScale || scale < 1.0) {
            int scaledWidth = (int) (gridWidth * scale);
            int scaledHeight = (int) (gridHeight * scale);
            int offsetX = (int) (origWidth + gridWidth * (1 - scale) / 2d);
            int offsetY = (int) (origHeight + gridHeight * (1 - scale) / 2d);
            // An inset of 1 widens the rectangle by one eighth on each side so the underlay frames
            // the overlay; multiplying before dividing by 8 keeps integer precision.
            tempBounds.left = offsetX + scaledWidth * (gridRows - inset) / 8;
            tempBounds.top = offsetY + scaledHeight * (gridOffset - inset) / 8;
            tempBounds.right = offsetX + scaledWidth * (gridRows + gridColumns + inset) / 8;
            tempBounds.bottom = offsetY + scaledHeight * (gridOffset + gridColumns + inset) / 8;
        } else {
            tempBounds.left = origWidth + gridWidth * (gridRows - inset) / 8;
            tempBounds.top = origHeight + gridHeight * (gridOffset - inset) / 8;
            tempBounds.right = origWidth + gridWidth * (gridRows + gridColumns + inset) / 8;
            tempBounds.bottom = origHeight + gridHeight * (gridOffset + gridColumns + inset) / 8;
        }

        d.setBounds(tempBounds);
        // Opacity is capped at 85 percent, so alpha 1.0 becomes 216.
        d.setAlpha((int) (255 * alpha * 0.85));
        d.draw(canvas);
    }
    /**
     * Scale factor from the scale helper, or 1 when it is not used
     */
    public float getScale(boolean preview) {
        // The helper's progress is used only while the data source is selected and the source
        // preferred cache.
        return this.source.getDataSource().isSelected() && this.scaleHelper != null
                ? this.scaleHelper.getProgress(this.source.getKernel(), preview)
                : 1f;
    }

    /**
     * x and y serve as the cell width and height from origin 0,0, and ct is drawn in place of the
     * stored overlay; the enabled flag is not checked.
     */
    public void drawItem(Canvas canvas, int idx, int x, int y, Drawable ct) {
        DrawablePair[] pairs = this.pairs;
        if (pairs != null) {
            if (idx < pairs.length) {
                DrawablePair dp = pairs[idx];
                if (dp != null) {
                    if (dp.underlay != null)
                        drawScaled(canvas, 0, 0, x, y, 1d, 1, dp.underlay, true);
                    drawScaled(canvas, 0, 0, x, y, 1d, 0, ct, true);
                }
            } else {
                Kernel.debugLog("problem");
            }
        }
    }

    public void drawAt(Canvas canvas, int idx, Rect position, double alpha, boolean useOldScale) {
        // if not active then bail
        if (this.enabled) {
            DrawablePair[] pairs = this.pairs;
            if (pairs != null) {
                if (idx >= pairs.length)
                    return;
                DrawablePair dp = pairs[idx];
                if (dp != null && dp.overlay != null) {
                    if (dp.underlay != null)
                        drawScaled(canvas, position.left, position.top, position.width(), position.height(), alpha, 1, dp.underlay, useOldScale);
                    drawScaled(canvas, position.left, position.top, position.width(), position.height(), alpha, 0, dp.overlay, useOldScale);
                }
            }
        }
    }

    private boolean enabled;

    public void updateItems(ArrayList<LauncherItem> targetItems, boolean hasMoreItem) {
        readConfig();
        this.enabled = this.source.getDataSource().isActive();
        if (this.enabled) {
            WidgetModel dd = this.source.getDataSource();
            int itemCount = dd.getCount();
            // Pairs are rebuilt only for a count of 0 or 1; any other count keeps the previous
            // array.
            if (itemCount == 1 && dd.isActive() || itemCount == 0) {
                // load drawables for icon
                int itemsCount = targetItems.size();
                // The extra slot for a more item stays null, so both draw methods skip it.
                this.pairs = new DrawablePair[itemsCount + (hasMoreItem ? 1 : 0)];
                for (int i = 0; i < itemsCount; i++) {
                    LauncherItem item = targetItems.get(i);
                    Drawable d = this.source.loadDrawable(item, i);
                    // load button drawable
                    Drawable s = null;
                    String popupTexture = dd.getKey();
                    // A null or empty key gives every item the same buttonDrawable, ?NONE leaves
                    // the underlay null, and any other key loads that texture.
                    if (popupTexture != null && !popupTexture.equals("")) {
                        if (!"?NONE".equals(popupTexture))
                            s = IconCache.loadSubstrateDrawable(this.source.getKernel(), popupTexture, R.drawable.button);
                    } else
                        s = buttonDrawable;

                    this.pairs[i] = new DrawablePair(s, d);
                }
            }
        }
    }

    /**
     * False whenever the source did not prefer cache, since no helper exists then.
     */
    public final boolean isReady() { return this.scaleHelper != null && this.scaleHelper.isStarted(); }

    public void reset() {
        this.pairs = null;
        this.enabled = false;
    }
}
