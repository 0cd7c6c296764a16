/*
 * Orders AppInfo objects by custom label, ignoring case, for sorting the app list. When the first
 * item has no custom label, the pair counts as equal.
 */
package com.torlatra.awidget.launcher;

import java.util.Comparator;

final class LabelComparator implements Comparator {

    public int compareLabels(AppInfo obj1, AppInfo obj2) {
        String label = obj1.getCustomLabel();
        String label2 = obj2.getCustomLabel();
        if (label == null) return 0;
        return label.compareToIgnoreCase(label2);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareLabels((AppInfo) o1, (AppInfo) o2);
    }
}
