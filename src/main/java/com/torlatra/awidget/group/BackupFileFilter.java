/*
 * Accepts backup files by name alone: any non-null name ending in .brxml after lowercasing in the
 * default locale, so .BRXML matches too.
 */
package com.torlatra.awidget.group;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

final class BackupFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        return filename != null && filename.toLowerCase(Locale.getDefault())
                .endsWith(".brxml");
    }
}
