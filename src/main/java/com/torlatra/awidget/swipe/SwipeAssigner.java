/*
 * Hands out gestures that are still free in a SparseIntArray shared with the caller and keyed by
 * SwipeType ordinal. A missing key means free, and claiming stores 0. Horizontal swipes go to any
 * item in a fixed order. Vertical and diagonal swipes depend on the order in which distinct icon
 * names are first seen: the first name gets one-finger gestures, the second two-finger and the
 * third three-finger.
 */
package com.torlatra.awidget.swipe;

import android.util.SparseIntArray;

import com.torlatra.awidget.LauncherItem;

import java.util.ArrayList;

class SwipeAssigner {
    private final SparseIntArray usedSlots;
    private final ArrayList<String> usedKeys = new ArrayList<>();

    public SwipeAssigner(SparseIntArray usedSlots) {
        this.usedSlots = usedSlots;
    }

    /**
     * Claims and returns the first free candidate in argument order, or null when all are taken.
     * The claim is written to the shared array, so the caller sees it.
     */
    private SwipeType takeFreeSwipe(SwipeType... candidates) {
        for (int i = 0; i < candidates.length; i++) {
            if (usedSlots.get(candidates[i].ordinal(), -1) == -1) {
                usedSlots.put(candidates[i].ordinal(), 0);
                return candidates[i];
            }
        }
        return null;
    }

    /**
     * The item is not consulted. With nothing claimed beforehand, the third call returns
     * SWIPE_2_LEFT, and the seventh returns null.
     */
    public SwipeType nextFreeSwipe(LauncherItem item) {
        return takeFreeSwipe(
                SwipeType.SWIPE_1_LEFT, SwipeType.SWIPE_1_RIGHT,
                SwipeType.SWIPE_2_LEFT, SwipeType.SWIPE_2_RIGHT,
                SwipeType.SWIPE_3_LEFT, SwipeType.SWIPE_3_RIGHT);
    }

    /**
     * vertical true draws from the upward family and false from the downward one. Items with the
     * same icon name share a finger count. For names A, B, A with vertical true, the third call
     * takes SWIPE_1_TO_LEFT_UP, because SWIPE_1_UP is already claimed. A fourth distinct name is
     * still recorded but gets null.
     */
    public SwipeType nextSwipeForKey(LauncherItem item, boolean vertical) {
        String packageName = item.getIconName();
        // A null icon name returns null and is not recorded, so it does not shift later names'
        // positions.
        if (packageName == null) return null;
        int position = usedKeys.indexOf(packageName);
        if (position == -1) {
            usedKeys.add(packageName);
            position = usedKeys.size() - 1;
        }
        switch (position) {
            case 0: {
                return vertical ? takeFreeSwipe(SwipeType.SWIPE_1_UP,
                        SwipeType.SWIPE_1_TO_LEFT_UP, SwipeType.SWIPE_1_TO_RIGHT_UP)
                        : takeFreeSwipe(SwipeType.SWIPE_1_DOWN,
                        SwipeType.SWIPE_1_TO_LEFT_DOWN, SwipeType.SWIPE_1_TO_RIGHT_DOWN);
            }
            case 1: {
                return vertical ? takeFreeSwipe(SwipeType.SWIPE_2_UP,
                        SwipeType.SWIPE_2_TO_LEFT_UP, SwipeType.SWIPE_2_TO_RIGHT_UP)
                        : takeFreeSwipe(SwipeType.SWIPE_2_DOWN,
                        SwipeType.SWIPE_2_TO_LEFT_DOWN, SwipeType.SWIPE_2_TO_RIGHT_DOWN);
            }
            case 2: {
                return vertical ? takeFreeSwipe(SwipeType.SWIPE_3_UP,
                        SwipeType.SWIPE_3_TO_LEFT_UP, SwipeType.SWIPE_3_TO_RIGHT_UP)
                        : takeFreeSwipe(SwipeType.SWIPE_3_DOWN,
                        SwipeType.SWIPE_3_TO_LEFT_DOWN, SwipeType.SWIPE_3_TO_RIGHT_DOWN);
            }
        }
        return null;
    }
}
