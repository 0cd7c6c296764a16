/*
 * Helpers for auto-color settings: packing an action and its parameter into one int, converting an
 * index-to-color map to and from text, and listing the index codes offered for a given pair of
 * auto and default flags.
 */
package com.torlatra.awidget.settings;

import android.util.SparseIntArray;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.utils.StringArrayUtils;

public class AutoColorUtils
{
	public static final int[] autoIndexValues = new int[] { 0, -1, -2, -3 };

	public static final int[] labelResIds = new int[] { R.string.label_default_value, R.string.label_auto_value, R.string.label_custom_value, R.string.label_none_value };

    /**
     * The result is ordinal times 100, plus param + 10, or plus 0 when param is null, so a null
     * param and param 0 differ: ordinal 3 gives 300 for null, 310 for 0 and 315 for 5.
     */
    public static final int encodeAction(ActionType action, Integer param)
    {
        return action.ordinal() * 100 + (param == null ? 0 : param + 10);
    }

	/**
	 * Returns 2 when auto is included and 0 otherwise; includeDefault does not change the result.
	 */
	public static int getSpecialFlag(boolean includeAuto, boolean includeDefault)
	{
		int autoFlag = includeAuto ? 2 : 0;
		return autoFlag;
	}

	/**
	 * Writes each pair as key, colon, value and newline, in the map's ascending key order, so
	 * {-1→255, 2→0} becomes -1:255 and 2:0 on two lines; an empty map gives null, not an empty
	 * string.
	 */
	public static String serializeAutoColors(SparseIntArray indexToColors)
	{
        String result;
    
        Kernel.debugLog("saveAutoIndexToColors");
        if (indexToColors.size() == 0)
        {
            result = null;
        } else
        {
            StringBuilder mapping = new StringBuilder();
            for (int i = 0; i < indexToColors.size(); ++i)
            {
                mapping.append(indexToColors.keyAt(i));
                mapping.append(':');
                mapping.append(indexToColors.valueAt(i));
                mapping.append('\n');
            }
            result = mapping.toString();
        }
        return result;
	}

	/**
	 * The map is cleared and refilled only for a non-empty string, so null or empty keeps the old
	 * entries. Records without a colon are skipped, and a non-numeric key or value throws
	 * NumberFormatException.
	 */
	public static final void parseAutoColors(String colorsString, SparseIntArray colors)
	{
		if (colorsString != null && colorsString.length() > 0)
		{
			colors.clear();
			String[] records = colorsString.trim().split("\n");
			for (String record : records)
			{
				int pos = record.indexOf(':');
				if (pos != -1)
				{
					int key = Integer.parseInt(record.substring(0, pos));
					int value = Integer.parseInt(record.substring(pos + 1, record.length()));
					colors.put(key, value);
				}
			}
		}
	}

	public static String[] getAutoIndexNames(Kernel kernel, boolean includeAuto, boolean includeDefault)
	{
		int[] indexValues = getAutoIndexes(kernel, includeAuto, includeDefault);
        return StringArrayUtils.intArrayToStrings(indexValues);
	}

	/**
	 * Gives 0 whenever default is excluded, otherwise 3 with auto and 2 without.
	 */
	public static int getIndexCount(boolean includeAuto, boolean includeDefault)
	{
		if (!includeDefault)
			return 0;
		return includeAuto ? 3 : 2;
	}

	/**
	 * The list always starts with 0, -2. Then -1 is added when auto is included, and -3 comes last
	 * when default is included, so both flags give {0, -2, -1, -3}.
	 */
	public static int[] getAutoIndexes(Kernel kernel, boolean includeAuto, boolean includeDefault)
	{
		if (includeAuto)
		{
			if (includeDefault)
			{
				int[] indexValues = new int[] { 0, -2, -1, -3 };
				return indexValues;
			} else
			{
				int[] indexValues = new int[] { 0, -2, -1 };
				return indexValues;
			}
		} else
		{
			if (includeDefault)
			{
				int[] indexValues = new int[] { 0, -2, -3 };
				return indexValues;
			} else
			{
				int[] indexValues = new int[] { 0, -2 };
				return indexValues;
			}
		}
	}

}
