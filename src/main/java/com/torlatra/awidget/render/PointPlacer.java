/*
 * Precomputes one position per item around an anchor rectangle. Layout types 1 and 2 use
 * GridPlacer: type 1 sizes columns by customSize and type 2 by defaultSize. Any other type takes
 * points from up to five RingPlacer rings, innermost first. Slots left without a position stay
 * null, so pointAt can return null.
 */
package com.torlatra.awidget.render;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

public class PointPlacer {
    private final Point[] points;
    public final Point pointAt(int index) {return points[index];}

    public PointPlacer(Rect container, Rect anchor, int defaultSize, int customSize, int itemsCount, int layoutType, int sizePercent, int top_offset, boolean moreAllowed, boolean aligned, int bottomInset) {
        points = new Point[itemsCount];
        switch (layoutType) {
            case 1:
            case 2:
                GridPlacer gp = new GridPlacer(container, anchor, customSize, defaultSize, layoutType == 1, sizePercent, moreAllowed, itemsCount, aligned, top_offset, bottomInset);
                ArrayList<Point> pp = new ArrayList<>(points.length);
                gp.layoutPoints(pp, itemsCount);
                pp.toArray(points);
                break;
            default:
                RingPlacer rp = new RingPlacer(container, anchor, customSize, defaultSize, sizePercent, top_offset, bottomInset);
                ArrayList<Point> ringPoints = new ArrayList<>();
                int arraysCount = 0;
                // Stops once the array is full or after ring 4, even if some items still lack a
                // place; ring points are offsets from the anchor centre.
                for (int ringIndex = 0; ringIndex < 5 && arraysCount < points.length; ringIndex++) {
                    ringPoints.clear();
                    rp.addRingPoints(ringIndex, ringPoints, aligned);
                    for (Point p : ringPoints) {
                        points[arraysCount] = p;
                        arraysCount++;
                        if (arraysCount >= points.length)
                            break;
                    }
                }
                break;
        }
    }
}
