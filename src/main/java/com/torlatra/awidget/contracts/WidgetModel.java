/*
 * A widget model exposing size, padding, offsets, column count and gravity, along with visibility,
 * selection, lock and state flags. It also reports index range, position, level and priority,
 * several text fields such as name, key, value and caption, and a list of LauncherItems. refresh
 * is its only mutating call, and formatTitle takes a boolean flag.
 */
package com.torlatra.awidget.contracts;

import com.torlatra.awidget.LauncherItem;

import java.util.ArrayList;

public interface WidgetModel {

    int getMaxItems();

    boolean isVisible();

    boolean isSelected();

    boolean isChecked2();

    boolean isExpanded();

    int getColumnCount();

    int getGravity();

    String getHint();

    String getSubtitle();

    String formatTitle(boolean level);

    void refresh();

    boolean isEmpty();

    int getCount();

    int getWidth();

    int getHeight();

    int getPaddingTop();

    int getPaddingLeft();

    int getOffsetX();

    int getOffsetY();

    boolean isLocked();

    int getIndex();

    String getName();

    String getTag2();

    String getKey();

    String getValue();

    boolean isActive();

    boolean isHidden();

    boolean isReady();

    boolean isDirty();

    ArrayList<LauncherItem> getItems();

    int getPosition();

    int getStartIndex();

    int getEndIndex();

    int getLevel();

    int getPriority();

    String getCaption();
}
