package com.torlatra.awidget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.bm.Bookmark;
import com.torlatra.awidget.bm.BookmarkWidget;
import com.torlatra.awidget.external.ColorPicker;
import com.torlatra.awidget.group.GroupInitializer;
import com.torlatra.awidget.group.GroupStore;
import com.torlatra.awidget.group.GroupWidgetItem;
import com.torlatra.awidget.group.SingleWidgetStore;
import com.torlatra.awidget.group.XmlSharedPreferences;
import com.torlatra.awidget.launcher.LauncherKeys;
import com.torlatra.awidget.launcher.LauncherPart;
import com.torlatra.awidget.shortcut.ButtonItem;
import com.torlatra.awidget.shortcut.ContactShortcut;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Seeding and stepping shared by the tests: installed apps, placed widgets, widgets as the editors'
 * save path writes them (SettingsListController.applySettings: the type, flags, name, image, items,
 * default shortcut, build stamp and Aftype), list rows, background tasks.
 */
public final class Seeds {
    public static Kernel kernel() {
        return (Kernel) RuntimeEnvironment.getApplication();
    }

    /** Installs pkg with the launcher activity cls, its APK file last changed daysAgo days ago. */
    public static void installApp(String pkg, String cls, String label, int daysAgo) {
        File apk = new File(kernel().getFilesDir(), pkg + ".apk");
        try {
            apk.createNewFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        apk.setLastModified(System.currentTimeMillis() - daysAgo * 86400000L);
        ShadowPackageManager packages = shadowOf(kernel().getPackageManager());
        ComponentName cn = new ComponentName(pkg, cls);
        ActivityInfo activity = packages.addActivityIfNotPresent(cn);
        activity.nonLocalizedLabel = label;
        activity.applicationInfo.nonLocalizedLabel = label;
        activity.applicationInfo.sourceDir = apk.getAbsolutePath();
        packages.addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(cn, filter);
    }

    /** Places widget id of the provider on the home screen with the stored "Key=value" settings; none leaves it unconfigured. */
    public static void placeWidget(int id, String... entries) {
        shadowOf(AppWidgetManager.getInstance(kernel())).bindAppWidgetId(id, new ComponentName(kernel(), AWidgetProvider.class));
        PreferencesStore store = new PreferencesStore(kernel());
        for (String entry : entries) {
            int eq = entry.indexOf('=');
            store.putStringEntry(kernel(), id, entry.substring(0, eq), entry.substring(eq + 1));
        }
    }

    /** A new widget id bound to AWidgetProvider. */
    public static int newWidgetId() {
        return shadowOf(AppWidgetManager.getInstance(kernel())).createWidget(AWidgetProvider.class, R.layout.widget);
    }

    public static ButtonItem action(ActionType type, String data) {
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
    public static ContactShortcut contactWidget(int widgetId, boolean swapTapDTap, ButtonItem... actions) {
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

    /** The widget's configure activity, as the home screen opens it for widget id. */
    public static ActivitySelectWidgetType configure(int id) {
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildActivity(ActivitySelectWidgetType.class, intent).setup().get();
    }

    /** The list of the latest dialog (SingleChoiceDialog, MultiChoiceDialog). */
    public static ListView dialogList() {
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.unidialog_listview);
    }

    /** Taps row position of a list built by SingleChoiceAdapter or MultiSelectAdapter. */
    public static void clickRow(ListView list, int position, boolean checkBox) {
        View row = list.getAdapter().getView(position, null, list);
        View target = checkBox ? row.findViewById(R.id.unidialog_checkbox)
                : (View) row.findViewById(R.id.unidialog_text).getParent().getParent();
        target.performClick();
    }

    /** Picks a swatch in the open ActivityColorPicker dialog and takes its colour with a tap on the picker. */
    public static void pickColor(int swatch) {
        Gallery swatches = (Gallery) ShadowDialog.getLatestDialog().findViewById(R.id.gallery_colors);
        swatches.performItemClick(swatches.getAdapter().getView(swatch, null, swatches), swatch, swatch);
        ColorPicker picker = (ColorPicker) ShadowDialog.getLatestDialog().findViewById(R.id.main);
        float c = picker.getWidth() / 2f;
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c, c, 0));
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, c, c, 0));
    }

    /** A touch event at time t of the first n fingers (pointer ids 0 to n-1) at the (x, y) pairs in xy. */
    public static MotionEvent touches(long t, int action, int n, float... xy) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Runs AsyncTasks' background work at once on the calling thread, so nothing races the test. */
    public static void inlineTasks() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Runs what background loopers and the main looper hold. */
    public static void idleAll() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
