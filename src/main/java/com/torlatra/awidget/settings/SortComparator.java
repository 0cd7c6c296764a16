package com.torlatra.awidget.settings;

import com.torlatra.awidget.actions.ActionTypes;
import com.torlatra.awidget.bm.Bookmark;
import com.torlatra.awidget.group.GroupWidgetItem;
import com.torlatra.awidget.launcher.LauncherItem;
import com.torlatra.awidget.shortcut.ButtonItem;

import java.util.Comparator;

/**
 * Key 0 sorts ButtonItem by action sort order, 1 GroupWidgetItem by display label, 2 LauncherItem
 * by app label, 3 Bookmark by its own order. Any other key treats all items as equal. Items must
 * match the key's type or the cast throws ClassCastException.
 */
final class SortComparator implements Comparator {

    final int sortKey;

    SortComparator(int sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        int result = 0;

        switch (sortKey) {
            case 0:
                ButtonItem buttonItem1 = (ButtonItem) lhs;
                ButtonItem buttonItem2 = (ButtonItem) rhs;

                int code1 = ActionTypes.getSortOrder(buttonItem1.actionType);
                int code2 = ActionTypes.getSortOrder(buttonItem2.actionType);

                // Comparing rather than subtracting the codes rules out int overflow.
                if (code1 < code2) result = -1; else if (code1 > code2) result = 1;
                break;
            case 1:
                GroupWidgetItem groupItem1 = (GroupWidgetItem) lhs;
                GroupWidgetItem groupItem2 = (GroupWidgetItem) rhs;

                // Plain String order, which is case-sensitive.
                result = groupItem1.getDisplayLabel().compareTo(groupItem2.getDisplayLabel());
                break;
            case 2:
                LauncherItem launcherItem1 = (LauncherItem) lhs;
                LauncherItem launcherItem2 = (LauncherItem) rhs;

                result = launcherItem1.getAppInfo().compareLabel(launcherItem2.getAppInfo());
                break;
            case 3:
                Bookmark bookmark1 = (Bookmark) lhs;
                Bookmark bookmark2 = (Bookmark) rhs;

                result = bookmark1.compareTo(bookmark2);
                break;
            default:
        }

        return result;
    }
}
