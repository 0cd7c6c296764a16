package com.torlatra.awidget.render;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Lays points on arcs around the anchor centre; each stored point is an offset from that centre,
 * with y growing downward.
 */
public class RingPlacer {
    private final Rect container;
    private final Rect anchor;
    private final int sizePercent;
    private final int step;
    private final int itemRadius;
    private final int ringRadius;
    private final int topOffset;
    private final int bottomInset;

    /**
     * Constructor of the layouter
     *
     * @param container the total widget space, used to check if the point is not out of bound
     * @param anchor    the rect the rings are laid out around
     * @param baseStep  base step in pixels, scaled by sizePercent
     */
    public RingPlacer(Rect container, Rect anchor, int radius, int baseStep, int sizePercent, int container_top, int bottomInset) {
        this.container = container;
        this.anchor = anchor;
        this.sizePercent = sizePercent;
        // Base step scaled by sizePercent and truncated, e.g. 80 at 75% gives 60.
        step = (int) (baseStep * (this.sizePercent / 100.0));
        // Half a step less 2 px, so neighbouring items one step apart keep a gap; a step of 60
        // gives 28.
        itemRadius = step / 2 - 2;
        ringRadius = radius;
        this.topOffset = container_top;
        this.bottomInset = bottomInset;
    }

    /**
     * How many segments we have in a ring
     */
    private int segmentCountFor(int freeDirection) {
        // Codes 1 to 4 (three free sides) give a half circle, 5 to 8 (two free sides) a quarter,
        // and 0 or any other code a full circle.
        int segments;
        switch (freeDirection) {
            case 1:
            case 2:
            case 3:
            case 4:
                segments = 2;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                segments = 1;
                break;
            default:
                segments = 4;
        }
        return segments;
    }

    /**
     * The number of segments we should draw in a ring
     */
    private int scaledSegments(int ring, int segCount) {
        // Table count divided by the scale and rounded, so smaller items get more points: ring 0
        // on a full circle gives 8, 16 at 50% and 4 at 200%.
        return (int) (Math.round((double) segmentTable(ring, segCount) / ((double) sizePercent / 100)));
    }

    /**
     * Arc in radians for a segment count: 1 is a quarter, 2 a half, anything else the full circle.
     */
    private double arcSpan(int segCount) {
        double arc;
        switch (segCount) {
            case 1:
                arc = Math.PI / 2;
                break;
            case 2:
                arc = Math.PI;
                break;
            default:
                arc = 2 * Math.PI;
        }
        return arc;
    }

    /**
     * Rings past 4 reuse the ring 5 count; an unknown segment count gives 0, so no points are
     * added.
     */
    private int segmentTable(int ring, int segCount) {
        int result;
        switch (segCount) {
            case 4:
                switch (ring) {
                    case 0:
                        result = 8;
                        break;
                    case 1:
                        result = 14;
                        break;
                    case 2:
                        result = 20;
                        break;
                    case 3:
                        result = 25;
                        break;
                    case 4:
                        result = 30;
                        break;
                    default:
                        result = 35;
                }
                break;
            case 2:
                switch (ring) {
                    case 0:
                        result = 5;
                        break;
                    case 1:
                        result = 9;
                        break;
                    case 2:
                        result = 11;
                        break;
                    case 3:
                        result = 14;
                        break;
                    case 4:
                        result = 18;
                        break;
                    default:
                        result = 25;
                }
                break;
            case 1:
                switch (ring) {
                    case 0:
                        result = 3;
                        break;
                    case 1:
                        result = 5;
                        break;
                    case 2:
                        result = 6;
                        break;
                    case 3:
                        result = 8;
                        break;
                    case 4:
                        result = 10;
                        break;
                    default:
                        result = 12;
                }
                break;
            default:
                result = 0;
        }
        return result;
    }

    /**
     * Where the arc should start depending on a free direction
     */
    private double arcStart(int freeDirection) {
        // Angles are in screen space, so PI/2 points below the anchor and 3*PI/2 above it.
        double startPos;
        switch (freeDirection) {
            case 1:
            case 6:
                startPos = Math.PI / 2;
                break;
            case 2:
                startPos = 3 * Math.PI / 2;
                break;
            case 3:
                startPos = Math.PI;
                break;
            case 4:
                startPos = 0.0D;
                break;
            case 5:
                startPos = Math.PI;
                break;
            case 7:
                startPos = 3 * Math.PI / 2;
                break;
            case 8:
                startPos = 0.0D;
                break;
            default:
                startPos = Math.PI;
        }
        return startPos;
    }

    /**
     * Which direction should be used to layout ring points
     *
     * @return direction code from 1 to 8, or 0 if no combination of free sides fits
     */
    private int freeDirection(int ring) {
        // Bits are 8 top, 4 bottom, 2 left, 1 right; the bottom test needs twice the ring
        // distance. Unlisted masks, including all four sides free, return 0 and so give a full
        // circle.
        int retval = 0;
        int dirs = 0; // top bottom left right
        if (anchor.top - ringRadius * (ring + 1) > container.top)
            dirs |= 8;

        if (anchor.bottom + ringRadius * (ring + 1) * 2 < container.bottom)
            dirs |= 4;

        if (anchor.left - ringRadius * (ring + 1) > container.left)
            dirs |= 2;

        if (ringRadius * (ring + 1) + anchor.right < container.right)
            dirs |= 1;

        switch (dirs) {
            case 14:
                retval = 1;
                break; // top, bottom and left free
            case 10:
                retval = 5;
                break; // top and left free
            case 11:
                retval = 3;
                break; // top, left and right free
            case 5:
                retval = 8;
                break; // bottom and right free
            case 7:
                retval = 4;
                break; // bottom, left and right free
            case 9:
                retval = 7;
                break; // top and right free
            case 13:
                retval = 2;
                break; // top, bottom and right free
            case 6:
                retval = 6;
                break; // bottom and left free
        }
        return retval;
    }

    /**
     * Add points to the list calculated as a ring according ringRadius and itemRadius.
     *
     * @param points the points will be added to this list
     */
    public final void addRingPoints(int ring, ArrayList<Point> points, boolean aligned) {
        // Container with its top pushed down by topOffset, used for the bounds test.
        Rect realContainer = new Rect(container.left, container.top + topOffset, container.right, container.bottom);
        // distance of this ring from the anchor center
        double dd = ringRadius / 2.0 + step * (ring + 0.5);
        // Evaluated for ring 0 whatever the ring argument, so all rings share one orientation.
        int freeDirection = freeDirection(0);
        // For directions 1, 5 and 6 the arc is walked from its end back to its start.
        boolean topDown = freeDirection != 5 && freeDirection != 6 && freeDirection != 1;
        int count = segmentCountFor(freeDirection);
        int freePoints = scaledSegments(ring, count);
        double arc = arcSpan(count);
        double startPos = arcStart(freeDirection);
        for (int i = 0; i < freePoints; i++) {
            double angle;
            // A full circle divides by freePoints so the last point does not land on the first at
            // 2*PI; partial arcs divide by freePoints - 1 so both ends get a point.
            if (topDown)
                angle = startPos + arc * i / (count == 4 ? freePoints : freePoints - 1);
            else
                angle = startPos + arc - arc * i / (freePoints - 1);
            // Casts truncate toward zero on both sides of the centre.
            int x = (int) (dd * Math.cos(angle));
            int y = (int) (dd * Math.sin(angle));
            // add points - layout in empty space
            int left = anchor.centerX() + x - itemRadius;
            int top = anchor.centerY() + y - itemRadius;
            int right = anchor.centerX() + x + itemRadius;
            int bottom = anchor.centerY() + y + itemRadius;
            if (aligned) {
                // Only the tested rectangle moves; the stored point keeps its unshifted offset.
                top += topOffset;
            }

            // Needs an extra itemRadius of room below the item; points failing this are skipped
            // and the loop goes on.
            if (realContainer.contains(left, top, right, bottom + itemRadius)) {
                int maxBottomY = container.bottom - bottomInset;
                // A point crossing the bottom inset ends the whole ring, and later points are not
                // tried. An inset of 0 turns this check off.
                if (bottomInset == 0 || anchor.centerY() + y + itemRadius <= maxBottomY)
                    points.add(new Point(x, y));
                else
                    return;
            }
        }
    }
}
