/*
 * Widget definition for the launcher list. It keeps the ordered stored keys of its apps in memory
 * and in the "ListApplications" preference, one key per line. The constructor reads the keys once,
 * saveItems replaces them, and loadItems and buildItem turn them into widget items. Both match
 * each key to an app through AppInfo.findIndex. Description and default-shortcut settings go to
 * ShortcutPrefs with the same keys.
 */
package com.torlatra.awidget.launcher;

import android.content.Context;

import com.torlatra.awidget.DefaultWidgetDefinition;
import com.torlatra.awidget.ItemData;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.WidgetPreferences;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.parts.ShortcutPrefs;
import com.torlatra.awidget.utils.TextLines;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LauncherPart extends DefaultWidgetDefinition {

    private final ArrayList<String> packageKeys = new ArrayList<>();

    public LauncherPart(int id, Context context, WidgetPreferences prefs, String definition) {
        super(context, prefs, 2, id);
        // When a definition is given, clearWidget runs before the preference is read, so the keys
        // loaded below reflect its result.
        if (definition != null) {
            clearWidget(context, definition);
        }
        String storageValue = getStringPref(context, "ListApplications");
        ItemStore.parseKeysInto(packageKeys, storageValue);
    }

    @Override
    public com.torlatra.awidget.LauncherItem buildItem(Context context, int id) {
        Kernel kernel = Kernel.getInstance(context);
        // Linear search for the first key whose app index equals id. It returns null when no key
        // matches, and the item it builds carries no parsed settings.
        for (String key : packageKeys) {
            int itemId = AppInfo.findIndex(kernel, key);
            if (itemId == id) {
                ItemData widgetData = new ItemData(itemId, key, false);
                return
                        new com.torlatra.awidget.LauncherItem(ActionType.ACTION_LAUNCHER, widgetData, null);
            }
        }
        return null;
    }

    @Override
    public String getOptionName(int value) {
        // Only option 1 is named here; all other options take their names from the base class.
        switch (value) {
            case 1:
                return "HideMoreButton";
        }
        return super.optionName(value);
    }

    @Override
    public String getDescription(Context context) {
        return ShortcutPrefs.joinItems(
                context,
                ItemStore.resolveItems(context, packageKeys),
                new LabelProvider(this));
    }

    @Override
    public void applySetting(Context context, Integer value) {
        ShortcutPrefs.updateDefaultShortcut(context, getPreferences(), value, packageKeys, 2);
    }

    public final void saveItems(Context context, List<LauncherItem> items) {
        // The in-memory keys and the preference are rebuilt together, in the order given. An item
        // whose serialization throws is reported and left out of both.
        packageKeys.clear();
        for (LauncherItem item : items) {
            try {
                packageKeys.add(item.serialize());
            } catch (JSONException e) {
                Kernel.reportException(e, 70);
            }
        }
        String packageKeysStr = TextLines.joinLines(packageKeys);
        setStringPref(context, "ListApplications", packageKeysStr);
    }

    @Override
    public ArrayList<com.torlatra.awidget.LauncherItem> loadItems(Context context) {
        Kernel kernel = Kernel.getInstance(context);
        ArrayList<com.torlatra.awidget.LauncherItem> widgetItems = new ArrayList<>();
        // Produces one widget item per key, in stored order. Settings that fail to parse are
        // reported, and the item is still added with null settings.
        for (String componentName : packageKeys) {
            ItemData widgetData = new ItemData(
                    AppInfo.findIndex(kernel, componentName), componentName, false);
            ParsedLauncherItem itemConfig = null;
            try {
                final String itemConfigStr = LauncherKeys.getKeyBody(componentName);
                if (itemConfigStr != null) {
                    // The name after '=' is passed so ParsedLauncherItem can use it as a fallback
                    // description.
                    itemConfig = new ParsedLauncherItem(
                            itemConfigStr, LauncherKeys.getKeyName(componentName));
                }
            } catch (JSONException e) {
                Kernel.reportException(e, 70);
            }
            widgetItems.add(
                    new com.torlatra.awidget.LauncherItem(
                            ActionType.ACTION_LAUNCHER, widgetData, itemConfig));
        }
        return widgetItems;
    }

    @Override
    public Integer getLabelTitleFormat(Context context) {
        return ShortcutPrefs.resolveDefaultShortcut(context, getPreferences(), packageKeys, 2);
    }

    public final ArrayList<String> getPackageKeys() {
        return ShortcutPrefs.copyStrings(packageKeys);
    }

}
