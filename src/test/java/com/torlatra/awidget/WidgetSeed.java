package com.torlatra.awidget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.Intent;
import android.util.SparseArray;

import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.bm.Bookmark;
import com.torlatra.awidget.bm.BookmarkWidget;
import com.torlatra.awidget.group.GroupInitializer;
import com.torlatra.awidget.group.GroupStore;
import com.torlatra.awidget.group.GroupWidgetItem;
import com.torlatra.awidget.group.SingleWidgetStore;
import com.torlatra.awidget.group.XmlSharedPreferences;
import com.torlatra.awidget.launcher.LauncherKeys;
import com.torlatra.awidget.launcher.LauncherPart;
import com.torlatra.awidget.shortcut.ButtonItem;
import com.torlatra.awidget.shortcut.ContactShortcut;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Seeds widgets as the editors' save path writes them (SettingsListController.applySettings: the
 * type, flags, name, image, items, default shortcut, build stamp and Aftype).
 */
final class WidgetSeed {
    static Kernel kernel() {
        return (Kernel) RuntimeEnvironment.getApplication();
    }

    /** A widget id bound to AWidgetProvider. */
    static int newWidgetId() {
        return shadowOf(AppWidgetManager.getInstance(kernel())).createWidget(AWidgetProvider.class, R.layout.widget);
    }

    static ButtonItem action(ActionType type, String data) {
        return new ButtonItem(kernel(), type, 0, data, 0, 0, 0, null);
    }

    private static void common(WidgetDefinition widget, int kind, boolean swapTapDTap, String image) {
        Kernel kernel = kernel();
        widget.setWidgetType(kernel, kind);
        widget.setFlag(kernel, 2, swapTapDTap);
        widget.setContactName(kernel, "Ann");
        widget.setIconsCombination(kernel, image);
        // The first entry of the animation speed spinner: the pop-up opens and closes at once.
        widget.getPreferences().setIntValue(kernel, "LocalAnimationSpeed", 0);
        widget.stampBuild(kernel);
        widget.setAfType(kernel, true);
    }

    /** A contact widget without a contact row: its actions carry their own data. The first one is the default. */
    static ContactShortcut contactWidget(int widgetId, boolean swapTapDTap, ButtonItem... actions) {
        contact(new WidgetPreferences(kernel(), widgetId), widgetId, swapTapDTap, actions.length > 0, actions);
        return (ContactShortcut) WidgetFactory.createWidget(kernel(), widgetId);
    }

    private static ContactShortcut contact(WidgetPreferences prefs, int id, boolean swap, boolean withDefault, ButtonItem... actions) {
        Kernel kernel = kernel();
        ContactShortcut widget = new ContactShortcut(id, kernel, prefs, null);
        common(widget, 0, swap, "contact");
        widget.setActions(kernel, new ArrayList<ButtonItem>(Arrays.asList(actions)));
        widget.applySetting(kernel, withDefault ? Integer.valueOf(actions[0].uniqueId) : null);
        widget.saveActions(kernel);
        return widget;
    }

    /** A group whose members are contact shortcuts kept as XML, as ActionGroupAdapter saves them; only the first member has a default. */
    static GroupStore groupWidget(int widgetId, ButtonItem[]... members) {
        Kernel kernel = kernel();
        GroupStore group = new GroupStore(widgetId, kernel, new WidgetPreferences(kernel, widgetId), null);
        common(group, 1, false, "");
        ArrayList<GroupWidgetItem> items = new ArrayList<GroupWidgetItem>();
        SparseArray<String> xmls = new SparseArray<String>();
        for (int i = 0; i < members.length; i++) {
            int memberId = group.nextId(kernel);
            SingleWidgetStore store = new SingleWidgetStore(memberId);
            ContactShortcut member = contact(new WidgetPreferences(kernel, memberId, new XmlSharedPreferences(store)),
                    memberId, false, i == 0, members[i]);
            GroupInitializer.setup(kernel, member);
            items.add(GroupWidgetItem.create(kernel, memberId, null, member));
            xmls.put(memberId, store.getXmlString());
        }
        group.replaceItems(kernel, items, xmls);
        return (GroupStore) WidgetFactory.createWidget(kernel, widgetId);
    }

    /** A launcher widget of the given "package:class" components. */
    static LauncherPart launcherWidget(int widgetId, String... components) {
        Kernel kernel = kernel();
        LauncherPart launcher = new LauncherPart(widgetId, kernel, new WidgetPreferences(kernel, widgetId), null);
        common(launcher, 2, false, "");
        ArrayList<String> keys = new ArrayList<String>();
        for (String c : components) keys.add(LauncherKeys.buildKey(c, null, null));
        launcher.setStringPref(kernel, "ListApplications", com.torlatra.awidget.utils.TextLines.joinLines(keys));
        return (LauncherPart) WidgetFactory.createWidget(kernel, widgetId);
    }

    static BookmarkWidget bookmarkWidget(int widgetId, String... urls) {
        Kernel kernel = kernel();
        BookmarkWidget widget = new BookmarkWidget(widgetId, kernel, new WidgetPreferences(kernel, widgetId), null);
        common(widget, 3, false, "");
        ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
        for (String url : urls) bookmarks.add(new Bookmark(kernel, url, url));
        widget.replaceUrls(kernel, bookmarks);
        return (BookmarkWidget) WidgetFactory.createWidget(kernel, widgetId);
    }

    /** An installed app with a launcher activity. */
    static void installApp(String pkg, String activity) {
        ComponentName cn = new ComponentName(pkg, activity);
        shadowOf(kernel().getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(kernel().getPackageManager()).addIntentFilterForActivity(cn, filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
