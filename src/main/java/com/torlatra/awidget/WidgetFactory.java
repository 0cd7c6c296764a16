/*
 * Maps a stored widget type or a definition's kind (0 to 3) to the matching class, title resource,
 * icon loader, editor screen, cache routine or tap handler. The kind-based methods cast the
 * definition to the class for that kind, so a definition's kind must agree with its runtime class.
 * Tap handling records analytics, then either hands the item to ActionDispatcher, runs a group's
 * stored nested shortcut rebuilt from XML, or launches an app and offers its settings when the app
 * is gone. Other helpers choose the animation, build icon titles, render item lists from XML and
 * decide whether an action is allowed.
 */
package com.torlatra.awidget;

import android.app.Activity;
import android.content.Context;

import com.torlatra.awidget.actions.ActionDispatcher;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.analytics.Analytics;
import com.torlatra.awidget.bm.BookmarkWidget;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.cache.BaseIconProvider;
import com.torlatra.awidget.cache.CacheFiles;
import com.torlatra.awidget.cache.CachedIconProvider;
import com.torlatra.awidget.cache.CustomIconProvider;
import com.torlatra.awidget.cache.LauncherIconProvider;
import com.torlatra.awidget.cache.PlaceholderIconProvider;
import com.torlatra.awidget.group.GroupStore;
import com.torlatra.awidget.group.SingleWidgetStore;
import com.torlatra.awidget.group.WidgetXmlStore;
import com.torlatra.awidget.group.XmlSharedPreferences;
import com.torlatra.awidget.launcher.AppInfo;
import com.torlatra.awidget.launcher.LauncherKeys;
import com.torlatra.awidget.launcher.LauncherPart;
import com.torlatra.awidget.parts.ContactsHelper;
import com.torlatra.awidget.parts.ShortcutPrefs;
import com.torlatra.awidget.helpers.LabelResolver;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.shortcut.ContactShortcut;
import com.torlatra.awidget.render.TextWrapper;
import com.torlatra.awidget.utils.DialogUtils;
import com.torlatra.awidget.utils.MiscUtils;
import com.torlatra.awidget.utils.TextLines;
import com.torlatra.awidget.utils.WidgetNavigator;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public final class WidgetFactory
{
    /**
     * Returns 0 for a kind outside 0 to 3, which is not a usable resource id for getString.
     */
    public static int getTitleResId(Context context, WidgetDefinition widget)
    {
        int title = 0;
        switch (widget.getKind())
        {
            case 0:
                title = R.string.widget_type_name_contact;
                break;
            case 1:
                title = R.string.default_group_title;
                break;
            case 2:
                title = R.string.default_launcher_title;
                break;
            case 3:
                title = R.string.default_bookmark_title;
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * A per-widget animation kind overrides the global one. Otherwise the kernel's setting for the
     * kind's mode is used, with bookmarks (kind 3) mapped to mode 2, so a bookmark without a local
     * value gets getSettingByMode(2). Unknown kinds give 0.
     */
    public static int resolveAnimationKind(Kernel kernel, WidgetDefinition widget)
    {
        int result;
        Integer localAnimation = widget.getLocalAnimationKind(kernel);
        int kind = widget.getKind();
        switch (kind)
        {
            case 0:
            case 2:
            case 1:
            case 3:
                if (localAnimation == null)
                {
                    // Bookmarks share the launcher's default animation
                    result = kernel.getPrefsOverride().getSettingByMode(kind == 3 ? 2 : kind);
                }
                else
                {
                    result = localAnimation;
                }
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Same as createWidgetNamed with no contact info.
     */
    public static WidgetDefinition createWidget(Kernel kernel, int slot) {
        return createWidgetNamed(kernel, slot, null);
    }

    /**
     * The class is chosen from the type stored for the slot, and each instance gets fresh
     * preferences over the default file. An unknown type returns null; case 3 falls into the empty
     * default, so its result is unchanged.
     */
    public static WidgetDefinition createWidgetNamed(Kernel kernel, int slot, String contactInfo) {
        WidgetDefinition widget = null;
        int widgetType = WidgetDefinition.readWidgetType(kernel, slot);
        switch (widgetType)
        {
            case 0:
                widget = new ContactShortcut(slot, kernel, new WidgetPreferences(kernel, slot), contactInfo);
                break;
            case 1:
                widget = new GroupStore(slot, kernel, new WidgetPreferences(kernel, slot), contactInfo);
                break;
            case 2:
                widget = new LauncherPart(slot, kernel, new WidgetPreferences(kernel, slot), contactInfo);
                break;
            case 3:
                widget = new BookmarkWidget(slot, kernel, new WidgetPreferences(kernel, slot), contactInfo);
            default:
                break;
        }
        return widget;
    }

    /**
     * A model with count 0 is treated as uninitialized. If its formatted title is then null but it
     * has a hint, the contact display name found from the hint and gravity is used, or "" when
     * that lookup gives null. Any title still null becomes "" before wrapping into lines.
     */
    public static IconBundle buildIconResult(Kernel kernel, WidgetModel model, BaseIconProvider loader)
    {
        final boolean uninitialized = model.getCount() == 0;
        String title = model.formatTitle(uninitialized);
        if (uninitialized && title == null)
        {
            final String hint = model.getHint();
            if (hint != null)
            {
                title = MiscUtils.firstNonNull(ContactsHelper.getDisplayName(kernel, model.getGravity(), hint), "");
            }
        }
        if (title == null)
        {
            title = "";
        }
        return new IconBundle(loader.getPlaceholder(), TextWrapper.wrapText(title), model.isReady());
    }

    /**
     * Count 1 picks the launcher provider, 2 the placeholder, 3 the cached one, and any other
     * count, including 0, the custom provider.
     */
    public static BaseIconProvider createIconLoader(Kernel kernel, WidgetModel model, WidgetDefinition widget)
    {
        final BaseIconProvider loader;
        switch (model.getCount())
        {
            case 1:
                loader = new LauncherIconProvider(kernel, model, widget);
                break;
            case 2:
                loader = new PlaceholderIconProvider(kernel, model, widget);
                break;
            case 3:
                loader = new CachedIconProvider(kernel, model, widget);
                break;
            default:
                loader = new CustomIconProvider(kernel, model, widget);
                break;
        }
        return loader;
    }

    /**
     * The item's radius is used both to fetch its XML from the group and as the new shortcut's
     * slot. The shortcut's preferences are backed by that XML rather than the default file, and
     * null is returned when the group holds no XML for the item.
     */
    public static ContactShortcut convertToShortcut(Kernel kernel, LauncherItem item, GroupStore group)
    {
        ContactShortcut shortcutPart = null;
        String xml = group.getItemXml(kernel, item.getRadius());
        if (xml != null)
        {
            final SingleWidgetStore singleWidgetStore = new SingleWidgetStore(xml);
            final XmlSharedPreferences xmlSharedPreferences = new XmlSharedPreferences(singleWidgetStore);

            WidgetPreferences widgetPreferences = new WidgetPreferences(kernel, item.getRadius(), xmlSharedPreferences);
            shortcutPart = new ContactShortcut(item.getRadius(), kernel, widgetPreferences, null);
        }
        return shortcutPart;
    }

    /**
     * Launcher (2) and bookmark (3) lists are read from their own keys; group (1) lists also pass
     * the stored build to the converter. Each is split into lines and joined through a
     * kind-specific mapper. Kind 0, unknown kinds and any exception while reading or joining all
     * yield "".
     */
    public static String renderXmlList(Context context, Element xml, int widgetKind)
    {
        String result = "";
        String itemsXml;
        try
        {
            switch (widgetKind)
            {
                case 2:
                    itemsXml = WidgetXmlStore.readItemValue(xml, "ListApplications");
                    final ArrayList<String> launcherItems = new ArrayList<>();
                    TextLines.splitLinesInto(itemsXml, launcherItems);
                    return ShortcutPrefs.joinItems(context, launcherItems, new LauncherStringMapper());
                case 3:
                    itemsXml = WidgetXmlStore.readItemValue(xml, "ListBookmarks");
                    final ArrayList<String> bmItems = new ArrayList<>();
                    TextLines.splitLinesInto(itemsXml, bmItems);
                    return ShortcutPrefs.joinItems(context, bmItems, new BmStringMapper());
                case 1:
                    final ArrayList<String> groupItems = new ArrayList<>();
                    itemsXml = WidgetXmlStore.readItemValue(xml, "Items");
                    final String listBuild = WidgetXmlStore.readItemValue(xml, "Build");
                    TextLines.splitLinesInto(itemsXml, groupItems);
                    return ShortcutPrefs.joinItems(context, groupItems, new GroupJsonConverter(listBuild));
                default:
                    break;
            }
        }
        catch (Exception ignored)
        {
        }
        return result;
    }

    /**
     * The screen is chosen from the slot's stored type, not the kind argument, which is only
     * passed through; an unknown type opens nothing.
     */
    public static void openWidgetEditor(Activity activity, int slot, int kind, String contactInfo)
    {
        int type = WidgetDefinition.readWidgetType(Kernel.getInstance(activity), slot);
        switch (type)
        {
            case 0:
                WidgetNavigator.openButtonSettingsForResult(activity, slot, kind, null, contactInfo);
                break;
            case 2:
                WidgetNavigator.openLauncherSettingsForResult(activity, slot, kind, contactInfo);
                break;
            case 1:
                WidgetNavigator.openGroupSettingsForResult(activity, slot, kind, contactInfo);
                break;
            case 3:
                WidgetNavigator.openBookmarkSettingsForResult(activity, slot, kind, contactInfo);
            default:
                break;
        }
    }

    /**
     * The "app" placeholder in the warning text is filled with the package key. Yes opens launcher
     * settings for the widget through UninstallClickListener; No just closes the cancelable
     * dialog.
     */
    private static void showUninstalledDialog(final Activity activity, String packageKey, int widgetId)
    {
        final String msg = Phrase.from(ResourceStrings.getString(activity, R.string.warning_application_was_uninstalled))
                .put("app", packageKey).format().toString();
        DialogUtils.createAlertDialogBuilder(activity).setMessage(msg)
                .setPositiveButton(activity.getString(android.R.string.yes), new UninstallClickListener(activity, widgetId))
                .setNegativeButton(activity.getString(android.R.string.no), null).setCancelable(true).show();
    }

    /**
     * Records the tap, then dispatches by kind. Returns false only when a group's nested shortcut
     * yields a null getLabelTitleFormat result.
     */
    public static boolean performAction(Context context, LauncherItem item, WidgetDefinition widget, boolean newTask, boolean vibrate)
    {
        // The tap is recorded before dispatch, so it is counted even when the action later does
        // nothing.
        Analytics.trackTap(widget.getKind(), item.action);
        switch (widget.getKind())
        {
            case 0:
                ActionDispatcher.executeAction(context, item, (ContactShortcut) widget, newTask, vibrate, false);
                break;
            case 1:
                // Returning false means the item was not a "more" action, so the tap goes to the
                // nested shortcut instead.
                if (!ActionDispatcher.handleMoreAction(context, item, false))
                {
                    // Run the default item of the shortcut stored inside the group
                    WidgetDefinition shortcut = convertToShortcut(Kernel.getInstance(context), item, (GroupStore) widget);
                    if (shortcut != null)
                    {
                        // The nested shortcut's label title format doubles as the flags for
                        // building its item.
                        Integer itemId = shortcut.getLabelTitleFormat(context);
                        if (itemId == null)
                        {
                            return false;
                        }
                        LauncherItem shortcutItem = shortcut.buildItem(context, itemId.intValue());
                        if (shortcutItem != null)
                        {
                            // The nested item runs recursively as a new task with vibration,
                            // whatever the caller asked for, and dispatch then follows the nested
                            // shortcut's own kind.
                            performAction(context, shortcutItem, shortcut, true, true);
                        }
                    }
                }
                break;
            case 2:
                if (!ActionDispatcher.handleMoreAction(context, item, false))
                {
                    LauncherPart launcherItem = (LauncherPart) widget;
                    ArrayList<String> keys = launcherItem.getPackageKeys();
                    for (String key : keys)
                    {
                        // Only keys whose app index equals the item's radius are acted on; null
                        // keys are skipped.
                        if (key != null && AppInfo.findIndex(Kernel.getInstance(context), key) == item.getRadius())
                        {
                            final String applicationId = LauncherKeys.getKeyValue(key);
                            final Kernel kernel = Kernel.getInstance(context);
                            AppInfo info = kernel.getPartsAb().lookupApp(applicationId);
                            if (info == null)
                            {
                                // A lookup miss triggers one reload of the installed-app list
                                // before giving up.
                                kernel.getPartsAb().loadInstalledApps();
                                info = kernel.getPartsAb().lookupApp(applicationId);
                            }
                            if(info != null)
                            {
                                LabelResolver.launchApp(context, info.resolveInfo, newTask, vibrate);
                                // Leaves the key loop after the first successful launch.
                                break;
                            }
                            // Without an activity there is nothing to show a dialog on, so a
                            // missing app is silently skipped.
                            if (context instanceof Activity)
                            {
                                Activity activity = (Activity) context;
                                showUninstalledDialog(activity, applicationId, widget.getPreferences().getSlot());
                            }
                        }
                    }
                }
                break;
            case 3:
                ActionDispatcher.performAction(context, item, widget, false);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Traced cases: a non-zero count with premium gives true; a locked model otherwise gives
     * false; an unlocked model with a non-zero count and no premium gives true; a count of 0
     * without premium gives false. The remaining case, count 0 with premium, only arises when the
     * model is locked, so it also gives false and the item scan is never reached. Example: count
     * 2, no premium, unlocked gives true.
     */
    public static boolean isActionAllowed(Kernel kernel, WidgetModel model, List<LauncherItem> items)
    {
        boolean result = false;
        final boolean isPremium = kernel.getPrefsOverride().getBooleanSetting(18);
        final int count = model.getCount();
        if (count != 0 && isPremium)
        {
            result = true;
        }
        else
        {
            if (!model.isLocked())
            {
                if (count == 0)
                {
                    if (!isPremium)
                    {
                        result = false;
                    }
                    else
                    {
                        result = true;
                        for (int i = 0, itemsSize = items.size();
                             i < itemsSize;
                             i++)
                        {
                            final LauncherItem item = items.get(i);
                            if (item.action == ActionType.ACTION_MORE)
                            {
                                result = false;
                                break;
                            }
                        }
                    }
                }
                else
                {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Each kind is cast to its class before caching; case 3 falls into the empty default, so
     * nothing further runs.
     */
    public static void applyWidgetStyle(Kernel kernel, WidgetDefinition widget)
    {
        switch (widget.getKind())
        {
            case 0:
                CacheFiles.cacheShortcuts(kernel, (ContactShortcut) widget);
                break;
            case 1:
                CacheFiles.cacheGroup(kernel, (GroupStore) widget);
                break;
            case 2:
                CacheFiles.cacheLauncher(kernel, (LauncherPart) widget);
                break;
            case 3:
                CacheFiles.cacheWidget(kernel, (BookmarkWidget) widget);
            default:
                break;
        }
    }

    /**
     * Long-tap handling. Only a group (kind 1) can return false. Kind 2 and unknown kinds go to
     * performActionWithOptions.
     */
    public static boolean performSecondaryAction(Context context, LauncherItem item, WidgetDefinition widget, boolean newTask, boolean vibrate)
    {
        boolean result = true;
        // Long taps are recorded before dispatch; the final true arguments tell the dispatchers
        // that this is the secondary action.
        Analytics.trackLongTap(widget.getKind(), item.action);
        switch (widget.getKind())
        {
            case 0:
                ActionDispatcher.executeAction(context, item, (ContactShortcut) widget, newTask, vibrate, true);
                break;
            case 1:
                // The group result reports whether handleMoreAction handled the item; no nested
                // shortcut is run on a long tap.
                result = ActionDispatcher.handleMoreAction(context, item, true);
                break;
            case 3:
                ActionDispatcher.performAction(context, item, widget, true);
                break;
            case 2:
            default:
                ActionDispatcher.performActionWithOptions(context, item, widget, newTask, vibrate, true);
                break;
        }
        return result;
    }
}
