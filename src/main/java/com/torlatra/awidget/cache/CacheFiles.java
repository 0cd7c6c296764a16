/*
 * Names, locates and deletes a widget's cache files, and drives cache creation for four widget
 * variants. Each cache method creates an AtlasWriter for the widget, adds a placeholder under the
 * default key when the caption asks for one, adds one icon per item under a page key where it
 * applies, optionally adds application icons by name, and finally calls write. A widget's files
 * share the prefix from getWidgetName and are deleted from both cache locations together.
 */
package com.torlatra.awidget.cache;

import android.graphics.Bitmap;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.LauncherItem;
import com.torlatra.awidget.WidgetPreferences;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.bm.BookmarkWidget;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.group.GroupWidgetItem;
import com.torlatra.awidget.group.GroupStore;
import com.torlatra.awidget.group.SingleWidgetStore;
import com.torlatra.awidget.group.XmlSharedPreferences;
import com.torlatra.awidget.launcher.LauncherPart;
import com.torlatra.awidget.parts.CustomImages;
import com.torlatra.awidget.shortcut.ButtonItem;
import com.torlatra.awidget.shortcut.ContactShortcut;
import com.torlatra.awidget.settings.DefaultSettings;
import com.torlatra.awidget.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class CacheFiles
{
    public static int getVersion()
    {
        return 1;
    }

    /**
     * Maps a location code to a folder: 1 is the "cache" folder under the external app directory,
     * created only when createNew is true; 2 is the private "cache" folder; anything else gives
     * null.
     */
    public static File getCacheDir(Kernel kernel, int location, boolean createNew)
    {
        File result;
        switch (location)
        {
            case 1:
                result = FileUtils.getExternalAppDir(kernel, "cache", createNew);
                break;
            case 2:
                result = FileUtils.getPrivateDir(kernel, "cache");
                break;
            default:
                result = null;
        }
        return result;
    }

    /**
     * Example: id 7 gives "widget_7", the prefix of widget_7.png and widget_7.awj.
     */
    public static String getWidgetName(int id)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("widget_");
        sb.append(String.valueOf(id));
        return sb.toString();
    }

    /**
     * Bookmark widgets load item icons through CachedIconProvider and store no name list.
     */
    public static void cacheWidget(Kernel kernel, BookmarkWidget slot)
    {
        AtlasWriter builder = AtlasHandle.createBuilder(kernel, slot);
        DefaultSettings settings = new DefaultSettings(kernel, slot, null);
        CachedIconProvider loader = new CachedIconProvider(kernel, settings, null);

        addIconsIfNeeded(builder, settings, loader);
        addItemIcons(builder, settings, loader);
        builder.write();
    }

    /**
     * Besides its own items, a group gathers application names from every member: each item's data
     * is cast to GroupWidgetItem, its stored XML is read back into a SingleWidgetStore and wrapped
     * as a ContactShortcut so collectNames can read its actions.
     */
    public static void cacheGroup(Kernel kernel, GroupStore slot)
    {
        AtlasWriter builder = AtlasHandle.createBuilder(kernel, slot);
        WidgetModel item = new DefaultSettings(kernel, slot, null);
        LauncherIconProvider loader = new LauncherIconProvider(kernel, item, null);

        addIconsIfNeeded(builder, item, loader);
        addItemIcons(builder, item, loader);

        ArrayList<LauncherItem> items = item.getItems();
        HashSet<String> names = new HashSet<String>();
        for (int i = 0; i < items.size(); i++)
        {
            GroupWidgetItem target = (GroupWidgetItem) items.get(i).getData();
            String xml = slot.getItemXml(kernel, target.widgetId);
            SingleWidgetStore store = new SingleWidgetStore(xml);
            WidgetPreferences preferences = new WidgetPreferences(kernel, store.widgetId, new XmlSharedPreferences(store));
            ContactShortcut slotWidget = new ContactShortcut(store.widgetId, kernel, preferences, null);
            collectNames(slotWidget, names);
        }
        builder.setNames(names);
        builder.write();
    }

    /**
     * Launcher parts load item icons through PlaceholderIconProvider and store no names.
     */
    public static void cacheLauncher(Kernel kernel, LauncherPart slot)
    {
        AtlasWriter builder = AtlasHandle.createBuilder(kernel, slot);
        DefaultSettings item = new DefaultSettings(kernel, slot, null);
        PlaceholderIconProvider loader = new PlaceholderIconProvider(kernel, item, null);

        addIconsIfNeeded(builder, item, loader);
        addItemIcons(builder, item, loader);
        builder.write();
    }

    /**
     * Shortcut widgets add no page icons, only the optional placeholder and the application icons
     * named by their actions.
     */
    public static void cacheShortcuts(Kernel kernel, ContactShortcut slot)
    {
        AtlasWriter builder = AtlasHandle.createBuilder(kernel, slot);
        DefaultSettings item = new DefaultSettings(kernel, slot, null);
        CustomIconProvider loader = new CustomIconProvider(kernel, item, null);

        addIconsIfNeeded(builder, item, loader);

        HashSet<String> names = new HashSet<String>();
        collectNames(slot, names);
        builder.setNames(names);
        builder.write();
    }

    /**
     * Deletes from both locations; an exception is reported and swallowed, so callers carry on.
     */
    public static void clearCache(Kernel kernel, String widget)
    {
        try
        {
            deleteCacheFiles(kernel, widget, 1);
            deleteCacheFiles(kernel, widget, 2);
        }
        catch (Exception e)
        {
            Kernel.reportException(e, 98);
        }
    }

    /**
     * Only a non-empty caption equal to "contact" or accepted by CustomImages.isCustomKey gets a
     * placeholder, stored under the default key. A null placeholder is skipped by addBitmap.
     */
    private static void addIconsIfNeeded(AtlasWriter slot, WidgetModel item, BaseIconProvider loader)
    {
        String background = item.getCaption();
        if ((background.length() != 0) && (background.equals("contact") || CustomImages.isCustomKey(background)))
        {
            Bitmap placeholder = loader.getPlaceholder();
            slot.addBitmap(placeholder, CacheKeys.defaultKey());
        }
    }

    /**
     * Adds each action's detail and, for application actions, also its icon name; the set drops
     * duplicates shared across actions or group members.
     */
    private static void collectNames(ContactShortcut slot, HashSet<String> names)
    {
        final ArrayList<ButtonItem> actions = slot.getActions();
        for (int i = 0; i < actions.size(); i++)
        {
            final ButtonItem action = actions.get(i);
            String packageName = action.getDetail();
            if ((packageName != null) && !names.contains(packageName))
            {
                names.add(packageName);
            }
            if (action.actionType == ActionType.ACTION_APPLICATION)
            {
                String iconName = action.getIconName();
                if ((iconName != null) && !names.contains(iconName))
                {
                    names.add(iconName);
                }
            }
        }
    }

    /**
     * Removes the .png, .crc and .awj files for the prefix; a missing directory is ignored and the
     * result is always true.
     */
    private static boolean deleteCacheFiles(Kernel kernel, String widgetName, int location)
    {
        final File directory = CacheFiles.getCacheDir(kernel, location, false);
        if (directory != null)
        {
            deleteFile(widgetName, directory, ".png");
            deleteFile(widgetName, directory, ".crc");
            deleteFile(widgetName, directory, ".awj");
        }
        return true;
    }

    private static boolean deleteFile(String widgetName, File directory, String extension)
    {
        File file = new File(directory, widgetName + extension);
        // A file that does not exist counts as deleted.
        return ((file == null) || !file.exists()) ? true : file.delete();
    }

    /**
     * Item i is keyed as page i; an item whose icon loads as null gets no rectangle, so its page
     * lookup later returns null.
     */
    private static void addItemIcons(AtlasWriter slot, WidgetModel item, BaseIconProvider loader)
    {
        ArrayList<LauncherItem> loadItems = item.getItems();
        for (int i = 0; i < loadItems.size(); i++)
        {
            LauncherItem target = loadItems.get(i);
            Bitmap icon = loader.loadSmallBitmap(target, i, false);
            slot.addBitmap(icon, CacheKeys.pageKey(i));
        }
    }
}
