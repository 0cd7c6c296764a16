/*
 * Maps a direction index 0–7 and a parity flag to a one- or two-finger swipe, and claims it in a
 * shared SparseIntArray keyed by ordinal if it is still free. The directions are up, right, down
 * and left, followed by the four diagonals.
 */
package com.torlatra.awidget.swipe;

import android.util.SparseIntArray;

class SwipeSlotAllocator {
    private final SparseIntArray usedSlots;

    public SwipeSlotAllocator(SparseIntArray usedSlots) {
        this.usedSlots = usedSlots;
    }

    /**
     * even selects the one-finger type and odd the two-finger type. Any direction outside 0–7
     * gives null.
     */
    private SwipeType swipeForDirection(int direction, boolean even) {
        switch (direction) {
            case 0: return even ? SwipeType.SWIPE_1_UP : SwipeType.SWIPE_2_UP;
            case 1: return even ? SwipeType.SWIPE_1_RIGHT : SwipeType.SWIPE_2_RIGHT;
            case 2: return even ? SwipeType.SWIPE_1_DOWN : SwipeType.SWIPE_2_DOWN;
            case 3: return even ? SwipeType.SWIPE_1_LEFT : SwipeType.SWIPE_2_LEFT;
            case 4: return even ? SwipeType.SWIPE_1_TO_LEFT_UP : SwipeType.SWIPE_2_TO_LEFT_UP;
            case 5: return even ? SwipeType.SWIPE_1_TO_RIGHT_UP  : SwipeType.SWIPE_2_TO_RIGHT_UP;
            case 6: return even ? SwipeType.SWIPE_1_TO_LEFT_DOWN : SwipeType.SWIPE_2_TO_LEFT_DOWN;
            case 7: return even ? SwipeType.SWIPE_1_TO_RIGHT_DOWN : SwipeType.SWIPE_2_TO_RIGHT_DOWN;
        }
        return null;
    }

    /**
     * There is no fallback. claimSwipe(1, true) returns SWIPE_1_RIGHT and marks it, and a second
     * identical call returns null.
     */
    public SwipeType claimSwipe(int direction, boolean even) {
        SwipeType swipe = swipeForDirection(direction, even);
        if (swipe != null && usedSlots.get(swipe.ordinal(), -1) == -1) {
            usedSlots.put(swipe.ordinal(), 0);
        } else {
            swipe = null;
        }
        return swipe;
    }
}
