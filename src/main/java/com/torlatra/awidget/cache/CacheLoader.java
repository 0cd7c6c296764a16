/*
 * Older cache format: one PNG plus a .crc text file whose first line is a checksum and whose
 * second line is a density string. loadBitmap returns the PNG and that string only when the stored
 * checksum equals computeKey for the widget, and otherwise deletes the widget's cache. Helpers
 * here also load and scale single group and shortcut icons.
 */
package com.torlatra.awidget.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.group.GroupWidgetItem;
import com.torlatra.awidget.launcher.AppInfo;
import com.torlatra.awidget.utils.BitmapUtils;
import com.torlatra.awidget.utils.FileUtils;
import com.torlatra.awidget.utils.MiscUtils;
import com.torlatra.awidget.utils.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

@Deprecated
public final class CacheLoader
{
    /**
     * Hashes the string made of "1", the widget timestamp and the screen densityDpi, so a change
     * in either gives a different key; the String hash is widened to long.
     */
    public static long computeKey(Kernel kernel, WidgetDefinition widget)
    {
        String sb = "1" + widget.getTimeStamp(kernel) + kernel.getResources().getDisplayMetrics().densityDpi;
        return sb.hashCode();
    }

    public static Bitmap loadGroupIcon(Kernel kernel, GroupWidgetItem target)
    {
        Bitmap result;

        // Group icons are scaled to a square with the link width as its side.
        final int iconSize = kernel.getLinkWidth();
        // When MiscUtils.isBitSet(1, target.minHeight) is true no icon is loaded and the result is
        // null.
        if (!MiscUtils.isBitSet(1, target.minHeight))
        {
            Bitmap icon = IconLoader.loadIconBitmap(kernel, target);
            result = (icon != null) ? BitmapUtils.scaleBitmap(kernel, icon, iconSize, iconSize) : null;
        }
        else
        {
            result = null;
        }

        return result;
    }

    public static Bitmap loadShortcutIcon(Kernel kernel, AppInfo target)
    {
        Bitmap result;
        // The app icon is fetched and scaled while holding the kernel's monitor.
        synchronized (kernel)
        {
            Drawable icon = kernel.getPartsAb().getAppIcon(target);
            result = IconRenderer.scaleDrawable(kernel, icon);
        }
        return result;
    }

    /**
     * Returns the checksum and density string; a missing or empty file, or any read or parse
     * error, gives (0, null), which loadBitmap treats as invalid.
     */
    private static Pair<Long, String> readChecksum(File directory, String widgetName)
    {
        Pair<Long, String> result;
        try
        {
            File file = new File(directory, widgetName + ".crc");
            if (!file.exists())
            {
                result = new Pair<Long, String>((long) 0, null);
            }
            else
            {
                BufferedReader br = new BufferedReader(new FileReader(file));
                try
                {
                    String checksum = br.readLine();
                    if (checksum != null)
                    {
                        String densityString = br.readLine();
                        // The density string is null when the file has only one line.
                        result = new Pair<Long, String>(Long.valueOf(checksum.trim()), densityString);
                    }
                    else
                    {
                        result = new Pair<Long, String>((long) 0, null);
                    }
                }
                finally
                {
                    // The reader is closed even when parsing the number throws.
                    br.close();
                }
            }
        }
        catch (Exception e)
        {
            Kernel.reportException(e, 14);
            result = new Pair<Long, String>((long) 0, null);
        }
        return result;
    }

    public static Pair<Bitmap, String> loadBitmap(Kernel kernel, WidgetDefinition widget)
    {
        Pair<Bitmap, String> result;
        final int location = widget.getSurrogateMode(kernel);
        if (location == 0)
        {
            return null;
        }

        File directory = CacheFiles.getCacheDir(kernel, location, false);
        if (directory == null)
        {
            return null;
        }

        String widgetName = CacheFiles.getWidgetName(widget.slot);
        Pair<Long, String> checksumPair = readChecksum(directory, widgetName);
        // A zero checksum is rejected even if computeKey happens to return 0.
        if ((((long) checksumPair.first) != computeKey(kernel, widget)) || (((long) checksumPair.first) == 0))
        {
            CacheFiles.clearCache(kernel, widgetName);
            result = null;
        }
        else
        {
            Bitmap resultBitmap = FileUtils.loadBitmap(directory + "/" + widgetName + ".png");
            // A PNG that fails to load yields null, and the files are kept.
            result = (resultBitmap == null) ? null : new Pair<Bitmap, String>(resultBitmap, checksumPair.second);
        }
        return result;
    }
}
