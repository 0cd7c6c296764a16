/*
 * Builds the integer key arrays that name atlas entries and folds them into one long for indexing.
 */
package com.torlatra.awidget.cache;

public final class CacheKeys
{
    private static int KEY_SCALE = 1000;

    public static int TYPE_MAIN = 1;
    public static int TYPE_PAGE = 2;
    public static int TYPE_ITEM = 199;
    public static int TYPE_EXTRA = 200;

    /**
     * Treats the array as base-1000 digits: {2, 5} gives 2005 and {199, 3} gives 199003, so
     * components after the first stay distinct only while below 1000. An empty array throws.
     */
    public static final long hashKey(int[] keys)
    {
        long key = keys[0];
        for (int i = 1; i < keys.length; i++)
        {
            key = key * KEY_SCALE + keys[i];
        }
        return key;
    }

    public static final int[] defaultKey()
    {
        return new int[] { TYPE_MAIN };
    }

    public static final int[] pageKey(int pageIndex)
    {
        return new int[] { TYPE_PAGE, pageIndex };
    }

    public static final int[] itemKey(int itemIndex)
    {
        return new int[] { TYPE_ITEM, itemIndex };
    }
}
