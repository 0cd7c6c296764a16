/*
 * Orders path strings newest file first by last-modified time, using a prebuilt name-to-File map;
 * names missing from the map fall back to case-insensitive name order.
 */
package com.torlatra.awidget.utils;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;

class FileAgeComparator implements Comparator {
    private final HashMap<String, File> files;

    public FileAgeComparator(HashMap<String, File> files) {
        this.files = files;
    }

    public int compareFiles(String lh, String rh) {
        File lhFile = files.get(lh);
        File rhFile = files.get(rh);

        if (lhFile == null || rhFile == null)
            return lh.compareToIgnoreCase(rh);

        // File.lastModified returns 0 for a file that does not exist, so missing files sort after
        // all existing ones.
        if (lhFile.lastModified() > rhFile.lastModified())
            return -1;

        if (lhFile.lastModified() < rhFile.lastModified())
            return 1;

        return 0;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareFiles((String) lhs, (String) rhs);
    }
}
