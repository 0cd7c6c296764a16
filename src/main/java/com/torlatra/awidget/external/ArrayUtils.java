package com.torlatra.awidget.external;

class ArrayUtils {
    /**
     * Scales by 4 to round the size up in bytes: 10 becomes 40, rounds to 52, and gives back 13.
     */
    public static int idealArraySize(int size) {
        return roundUpAllocSize(4 * size) / 4;
    }

    // rounds up to the next power of two minus 12, if one fits in an int
    public static int roundUpAllocSize(int size) {
        // Candidates start at 4 (16 - 12).
        for (int i = 4; i < 32; i++) {
            if (size <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }
        return size;
    }
}
