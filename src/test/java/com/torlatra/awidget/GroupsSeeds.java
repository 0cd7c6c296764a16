package com.torlatra.awidget;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

/** Seeding and stepping shared by the group, launcher, backup and restore tests. */
public final class GroupsSeeds {
    /** Installs a launcher activity whose APK file was last changed daysAgo days ago. */
    public static void installApp(String pkg, String cls, String label, int daysAgo) throws IOException {
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), pkg + ".apk");
        apk.createNewFile();
        apk.setLastModified(System.currentTimeMillis() - daysAgo * 86400000L);
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = cls;
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = pkg;
        activity.applicationInfo.nonLocalizedLabel = label;
        activity.applicationInfo.sourceDir = apk.getAbsolutePath();
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = activity;
        info.nonLocalizedLabel = label;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, info);
    }

    /**
     * Registers a contacts provider holding the given contacts, each "id:lookupKey:name:phone":
     * the display-name lookup and the phone rows that the contact code reads.
     */
    public static void seedContacts(String... contacts) {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY).get().rows = contacts;
    }

    public static class Contacts extends ContentProvider {
        String[] rows = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = uri.getPath();
            boolean phones = path.startsWith("/data/phones");
            MatrixCursor cursor = new MatrixCursor(phones ? new String[] {"_id", "data1", "data2"}
                    : projection != null ? projection : new String[] {"_id"});
            for (String row : rows) {
                String[] f = row.split(":");
                if (phones ? selection != null && selection.endsWith("= " + f[0])
                        : path.startsWith("/contacts") && path.endsWith("/" + f[0])) {
                    Object[] values = new Object[cursor.getColumnCount()];
                    for (int i = 0; i < values.length; i++) {
                        String column = cursor.getColumnName(i);
                        values[i] = phones ? (i == 0 ? f[0] : i == 1 ? f[3] : "2")
                                : column.equals("_id") ? f[0] : column.equals("lookup") ? f[1] : f[2];
                    }
                    cursor.addRow(values);
                }
            }
            return path.startsWith("/data") && !phones ? new MatrixCursor(new String[] {"_id", "data1", "data2", "data5"}) : cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Writes per-widget settings as "Key=value" pairs through the app's own store. */
    public static void seedWidget(int id, String... entries) {
        PreferencesStore store = new PreferencesStore(RuntimeEnvironment.getApplication());
        for (String entry : entries) {
            int eq = entry.indexOf('=');
            store.putStringEntry(RuntimeEnvironment.getApplication(), id, entry.substring(0, eq), entry.substring(eq + 1));
        }
    }

    /** Taps row position of a list built by SingleChoiceAdapter or MultiSelectAdapter. */
    public static void clickRow(ListView list, int position, boolean checkBox) {
        View row = list.getAdapter().getView(position, null, list);
        View target = checkBox ? row.findViewById(R.id.unidialog_checkbox)
                : (View) row.findViewById(R.id.unidialog_text).getParent().getParent();
        target.performClick();
    }

    /** Runs AsyncTasks' background work at once on the calling thread, so nothing races the test. */
    public static void inlineTasks() {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override public void execute(Runnable task) { task.run(); }
        });
    }

    /** Runs what background loopers and the main looper hold. */
    public static void idleAll() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
