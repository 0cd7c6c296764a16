/*
 * Small shared helpers: bit-mask editing and testing, Rect to and from "l;t;r;b" strings, null
 * fallbacks, tolerant double comparison, vibration controlled by app settings, and reading the
 * package version. stringToRect reads exactly the format that rectToString writes.
 */
package com.torlatra.awidget.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Vibrator;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.SettingsKeys;

public final class MiscUtils {

	/**
	 * Changes the mask only when the bit differs from the wanted state. For example, setBit(2,
	 * 0b0001, true) returns 0b0101.
	 */
	public static int setBit(int bitIndex, int mask, boolean setOrClear) {
		boolean wasSet = isBitSet(bitIndex,  mask);

		if (wasSet != setOrClear) {
			int addition = 1 << bitIndex;
			// Clearing with XOR works here because this branch runs only when the bit is already
			// set.
			if (setOrClear) mask |= addition;
			else mask ^= addition;
		}

		return mask;
	}

    /**
     * Converts Integer to int
     * @param value maybe null integer
     * @param valueIfNull int value to return if value is null
     */
    public static int valueOrDefault(Integer value, int valueIfNull) {
        return value != null ? value : valueIfNull;
    }

	public static Rect stringToRect(String str) {
		String[] parts = str.split(";");
		// Input must have exactly four parts. A non-numeric part makes Integer.parseInt throw a
		// NumberFormatException.
		if (parts.length != 4) throw new RuntimeException("Wrong StrToRect format " + str);
		return new Rect(
                Integer.parseInt(parts[0]),
                Integer.parseInt(parts[1]),
                Integer.parseInt(parts[2]),
                Integer.parseInt(parts[3])
        );
	}

    public static <T> T firstNonNull(T a, T b) {
        return a != null ? a : b;
    }

	public static String rectToString(Rect rect) {
		// Rect(1, 2, 3, 4) becomes "1;2;3;4", which stringToRect parses back.
		return String.valueOf(rect.left) + ";" + String.valueOf(rect.top)  + ";" + String.valueOf(rect.right)  + ";" + String.valueOf(rect.bottom);
	}

	public static void vibrateShort(Context context) {
		vibrate2(context, 1);
	}

    public static boolean approxEquals(double a, double b) {
        final double precision = 0.0000000001;
        // The tolerance is absolute (1e-10), so it is only meaningful for values of moderate size.
        return Math.abs(a-b) < precision;
    }

	public static boolean isBitSet(int bitIndex, int mask) {
		int addition = 1 << bitIndex;
		return (mask & addition) != 0;
	}

	/**
	 * Parses string to int value, returns zero if string is null or empty
	 */
	public static int parseIntOrZero(String str) {
		if (str == null || str.length() == 0) return 0;
		return Integer.parseInt(str);
	}

	public static void vibrateLong(Context context) {
		vibrate2(context, 2);
	}


	// mode is not taken into account; the duration comes from the settings
	private static void vibrate2(Context context, int mode) {
		Kernel k = Kernel.getInstance(context);
		// Vibration happens only when the boolean setting is on. Its duration, in milliseconds, is
		// read from an int setting.
		if (SettingsKeys.getBooleanSetting(k, null, 13)) {
			((Vibrator) k.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(SettingsKeys.getIntSetting(k, null, 2));
		}

	}


	/**
	 * Returns true if any bit is shared, not only when every bit of flags1 is set.
	 */
	public static boolean hasFlags(int flags, int flags1) {
		return  (flags & flags1) != 0;
	}

	public static String getVersionName(Context context) {
		String res = "";
        try {
		    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A versionName of "1.4" with versionCode 27 gives "1.4.27". Any failure leaves the
            // empty string.
            res =  pi.versionName + "." + String.valueOf(pi.versionCode);
        } catch (Exception ex) {
        }
		return res;
	}

    public static int getVersionCode(Context context) {
        int res = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns 0 when the package info cannot be read.
            res = pi.versionCode;
        } catch (Exception ex) {
        }
        return res;
    }

}
