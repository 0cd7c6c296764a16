package com.torlatra.awidget.render;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Fills grid cells around the anchor, skipping cells over the anchor. Points are offsets from the
 * anchor centre.
 */
class GridPlacer {
    private final Rect container;
    private final Rect anchor;
    private final int itemSize;
    private final int sizePercent;
    private final int rows;
    private final int spacing;
    private final int columns;
    private final int[] columnRange;
    private final boolean useSingleLayoutLine;
    private final int topOffset;
    private final int bottomInset;

    /**
     * Constructor
     *
     * @param container space
     * @param anchor    item to expand around
     * @param itemSize  size of item in pixels
     * @param widgetPadding     spacing in pixels, scaled by sizePercent; also the column width unless properWidth is set
     */
    public GridPlacer(Rect container, Rect anchor, int itemSize, int widgetPadding, boolean properWidth, int sizePercent, boolean moreAllowed, int itemsCount, boolean singleLineForLowCount, int container_top, int bottomInset) {
        this.container = container;
        this.anchor = anchor;
        this.itemSize = itemSize;
        this.sizePercent = sizePercent;
        // Rows that fit the height at scaled item size, rounded: height 800, item 100 at 80% gives
        // 10.
        rows = Math.round((float)container.height() / (this.itemSize * ((float) this.sizePercent / 100)));
        spacing = (int) Math.ceil((double) widgetPadding * ((double)this.sizePercent / 100));
        // The column width is itemSize when properWidth is set, otherwise widgetPadding.
        columns = columnsFor(sizePercent, container, properWidth ? itemSize : widgetPadding);
        // Must follow the rows and columns assignments, which computeRange reads.
        columnRange = computeRange(itemsCount);
        useSingleLayoutLine = singleLineForLowCount;
        this.topOffset = container_top;
        this.bottomInset = bottomInset;
    }

    /**
     * Maximum possible columns for the screen
     */
    private int columnsFor(int sizePercent, Rect clipRect, int cellSize) {
        // Truncated: width 720 with a cell of 100 at 75% gives 9.
        return (int) (clipRect.width() / (cellSize * sizePercent / 100.0));
    }

    /**
     * Fill a grid within provided space
     *
     * @param items     points array to fill
     * @param itemsNeeded items to fill
     * @param widthStep step to the next point
     * @param heightStep step to the next point
     * @param clipRect  space to fill
     * @param originX   start point X
     * @param originY   start point Y
     */

    private void fillGrid(ArrayList<Point> items, int itemsNeeded, int heightStep, int widthStep, Rect clipRect, int originX, int originY) {
        // The narrowed column range is tried first. If it holds too few cells, the partial result
        // is cleared before the retry over all columns so no point is added twice.
        fillGridRange(items, itemsNeeded, heightStep, widthStep, clipRect, originX, originY, columnRange);
        // we haven't been able to fill container completely, do it more
        if (items.size() < itemsNeeded) {
            items.clear();
            fillGridRange(items, itemsNeeded, heightStep, widthStep, clipRect, originX, originY, new int[] { 0, columns });
        }
    }

    private void fillGridRange(ArrayList<Point> items, int itemsNeeded, int heightStep, int widthStep, Rect clipRect, int originX, int originY, int[] target) {
        final int columnStart = target[0];
        final int columnEnd = target[1];

        int maxBottomY = container.bottom - bottomInset;
        outer:
        for (int row = 0; row < rows; row++) {
            for (int column = columnStart; column < columnEnd; column++) {
                final int itemXPos = column * widthStep + originX;
                final int itemYPos = row * heightStep + originY;
                // find empty de space
                int left = itemXPos - widthStep / 4;
                int top = itemYPos - heightStep / 4;
                // A cell is taken only if both quarter-step probes, up-left and down-right of its
                // centre, fall outside the anchor rectangle.
                boolean emptySpaceBelow = !clipRect.contains(left, top);
                left = itemXPos + widthStep / 4;
                top = itemYPos + heightStep / 4;
                boolean emptySpaceAbove = !clipRect.contains(left, top);

                if (emptySpaceBelow && emptySpaceAbove) {
                    // check if widget item is visible. If the bottom widget part is out of container bounds - skip the rest of this row
                    if (bottomInset != 0 && anchor.centerY() + itemYPos + heightStep / 2 + row * 5 > maxBottomY)
                        break;
                    // Each row is pushed 5 px lower than the last, matching the heightStep + 5 row
                    // pitch used for the origin.
                    items.add(new Point(itemXPos, itemYPos + row * 5));
                    if (items.size() >= itemsNeeded) {
                        // Never returns more than itemsNeeded points.
                        break outer;
                    }
                }
            }
        }
    }

    /**
     * Compute heuristic to adjust columns visible
     */
    private int[] computeRange(int itemsNeeded) {
        // compute initial range
        final int anchorColumn = columns * anchor.centerX() / container.width();
        int[] columnRange;
        // if available columns could contain all items - show from 0 to columns
        if (columns > 8) {
            columnRange = new int[2];
            // Spare cells fewer than columns + rows means all columns are used: 10 columns, 8 rows
            // and 60 items give 16 < 18.
            if (columns * rows - itemsNeeded - 4 < columns + rows) {
                columnRange[0] = 0;
                columnRange[1] = columns;
            } else {
                // otherwise select range of columns we want to show
                // number of columns we should show
                int numCols = (int) Math.ceil(Math.sqrt(itemsNeeded + 1)) + 1;
                // Roughly a square block, e.g. 8 items give ceil(3) + 1 = 4 columns, never more
                // than exist.
                if (numCols > columns)
                    numCols = columns;
                // position the range to fit anchor below
                int minColumn = anchorColumn > numCols
                        ? anchorColumn - numCols + 1
                        : 0;
                // When anchorColumn > numCols the range ends just after the anchor's column;
                // otherwise it starts at column 0.
                int maxColumn = minColumn + numCols;
                columnRange[0] = minColumn;
                columnRange[1] = maxColumn;
            }
        } else {
            columnRange = new int[] {0, columns};
        }
        return columnRange;
    }

    /**
     * This method is generating points for layout
     */
    public final void layoutPoints(ArrayList<Point> points, int itemsNeeded) {
        int columnStart = columnRange[0];
        int columnEnd = columnRange[1];
        double scale = sizePercent / 100.0;
        // adjust size step to insert spacing
        int heightStep = (int) (scale * (itemSize - (itemSize - spacing / scale) / 2.0));
        // max rows we can use, depending on visible columns
        int rowCount = (int) Math.ceil((double) itemsNeeded / (columnEnd - columnStart));
        // drop the last row if it holds fewer items than the anchor's column index
        if (itemsNeeded - (rowCount - 1) * (columnEnd - columnStart) < columns * anchor.centerX() / container.width())
            rowCount--;

        // final rows can't be more than full visible rows, max - display number
        double rowValue = (double) (anchor.top - heightStep / 2 - topOffset) / (heightStep + 5);
        // Rows that fit above the anchor: rounded for a single line, floored otherwise, then
        // capped at rowCount. heightStep equals (scale * itemSize + spacing) / 2, e.g. 100 px,
        // spacing 20 at 80% gives 50.
        int endRow = useSingleLayoutLine ? (int) Math.round(rowValue) : (int) Math.floor(rowValue);
        endRow = endRow < rowCount ? endRow : rowCount;

        // find middle point
        int realWidthStep = container.width() / columns;
        // Relative to the anchor centre, so column 0's centre sits half a cell right of x = 0.
        int originX = -(anchor.left + anchor.width() / 2 - realWidthStep / 2);

        // Scaled anchor rectangle centred on the origin, in the same offset space as the points.
        Rect clipRect = new Rect(
                (int) (-0.5d * (double)anchor.width() * ((double)sizePercent / 100)),
                (int) (-0.5d * (double)anchor.height() * ((double)sizePercent / 100)),
                (int) (0.5d * (double)anchor.width() * ((double)sizePercent / 100)),
                (int) (0.5d * (double)anchor.height() * ((double)sizePercent / 100))
        );

        // The first row starts endRow pitches above the anchor centre.
        fillGrid(points, itemsNeeded, heightStep, realWidthStep, clipRect, originX, -((heightStep + 5) * endRow));
    }
}
