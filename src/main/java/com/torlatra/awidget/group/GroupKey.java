/*
 * Identifies a group entry by kind and value, and converts between that pair and a
 * "<kind>*<value>" key string.
 */
package com.torlatra.awidget.group;

import com.torlatra.awidget.utils.DescriptionProvider;
import com.torlatra.awidget.utils.MiscUtils;
import com.torlatra.awidget.utils.Pair;

public class GroupKey implements DescriptionProvider {
	public final int kind;
	public final int number;
	public final String value;
	public final String label;
	public final String key;

	public GroupKey(int kind, int number, String value, String label, String key) {
		this.kind = kind;
		this.number = number;
		this.value = value;
		this.label = label;
		this.key = key;
	}

	public static Pair<Integer, String> parse(String backupId) {
		// Splits at the first '*', so "3*a*b" gives (3, "a*b"). A non-numeric prefix becomes 0,
		// and a string without '*' throws.
		int n = backupId.indexOf('*');
		if (n == -1) throw new RuntimeException("backupId: " + backupId);
		return new Pair<Integer, String>(MiscUtils.parseIntOrZero(backupId.substring(0, n)), backupId.substring(n + 1, backupId.length()));
	}

	// Inverse of parse: "<kind>*<value>"
	public final String toKey() {
		return kind + "*" + value;
	}

	@Override
	public String getDescription() {
		// Returns the stored key field, not the result of toKey().
		return key;
	}

	@Override
	public String toString() {
		return label;
	}
}
