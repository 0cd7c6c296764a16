/*
 * Supplies the child list for a group index; TwoLevelAdapter calls it on every count and lookup.
 */
package com.torlatra.awidget.utils;

import java.util.List;

public interface ChildProvider<TGroup, TItem> {
	List<TItem> getChildren(int groupPosition);
}
