/*
 * Covers writing a backup of chosen widgets, restoring one into a new widget, and reading backup
 * files. Setting 16 on the kernel's preference override points backups at a temporary folder, and
 * external storage is reported as mounted before each test. A backup goes from a menu item through
 * a checklist dialog and a file-name dialog into a .brxml file of widget and item elements. A
 * restore goes through ActivitySelectWidgetType, two dialog lists and the launcher editor, ending
 * with the backed-up values under the new id. BackupFileReader yields GroupKey entries whose
 * toKey() joins widget id and file path with an asterisk, the form WidgetXmlStore.applyToWidget
 * accepts.
 */
package com.torlatra.awidget.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.torlatra.awidget.ActivitySelectWidgetType;
import com.torlatra.awidget.PreferencesStore;
import com.torlatra.awidget.WidgetFactory;
import com.torlatra.awidget.launcher.ActivityLauncherSettings;
import com.torlatra.awidget.utils.ItemCallback;
import com.torlatra.awidget.ActivityQuickStart;
import com.torlatra.awidget.Seeds;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 16 (backup) and 17 (restore from ActivitySelectWidgetType), and the backup file's parsing. */
@RunWith(RobolectricTestRunner.class)
public class BackupManagerTest {
    /**
     * A fresh folder for each test, removed afterwards, receives the backup files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void mountStorage() {
        // Runs before each test so that every storage check sees a mounted state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void backupWritesTheChosenWidgets() throws Exception {
        Kernel kernel = Kernel.getInstance(RuntimeEnvironment.getApplication());
        kernel.getPrefsOverride().setStringSetting(16, folder.getRoot().getAbsolutePath());
        // Two widgets of type h with application lists, so the backup dialog has exactly two rows.
        Seeds.placeWidget(31, "WidgetType=h", "ContactName=Apps", "ListApplications=org.example.mail:org.example.mail.Inbox=Mail");
        Seeds.placeWidget(32, "WidgetType=h", "ContactName=Games", "ListApplications=org.example.chess:org.example.chess.Board");

        ActivityQuickStart quick = Robolectric.buildActivity(ActivityQuickStart.class).setup().get();
        // The backup menu item opens a checklist of the placed widgets.
        shadowOf(quick).clickMenuItem(R.id.mi_make_backup);
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView widgets = Seeds.dialogList();
        assertEquals(2, widgets.getCount());
        // both start ticked; untick Games
        Seeds.clickRow(widgets, "Games".equals(widgets.getAdapter().getItem(0).toString()) ? 0 : 1, true);
        choose.findViewById(R.id.unidialog_button_ok).performClick();

        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.ed_filename)).setText("mine");
        name.findViewById(R.id.bt_ok).performClick();

        // The typed name gets the .brxml extension and lands in the folder set as setting 16.
        File written = new File(folder.getRoot(), "mine.brxml");
        String xml = new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8);
        // Only widget 31 is written, and the file begins directly with the data and widget tags.
        assertTrue(xml, xml.startsWith("<data><widget id=\"31\" >"));
        assertTrue(xml, xml.contains("<item id=\"ListApplications\" >org.example.mail:org.example.mail.Inbox=Mail</item>"));
        assertTrue(xml, xml.contains("<item id=\"WidgetType\" >h</item>"));
        assertFalse(xml, xml.contains("Games"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }

    @Test
    public void restorePutsTheChosenWidgetsValuesIntoTheNewOne() throws Exception {
        Seeds.inlineTasks();
        // Installs the app named in the backed-up list before the restore.
        Seeds.installApp("org.example.mail", "org.example.mail.Inbox", "Mail", 30);
        Kernel kernel = Kernel.getInstance(RuntimeEnvironment.getApplication());
        kernel.getPrefsOverride().setStringSetting(16, folder.getRoot().getAbsolutePath());
        write("mine.brxml", "<data><widget id=\"31\" ><item id=\"ListApplications\" >org.example.mail:org.example.mail.Inbox=Mail</item>"
                + "<item id=\"ContactName\" >Apps</item><item id=\"WidgetType\" >h</item><lookup_key></lookup_key></widget></data>");

        // Opens the type chooser for the new widget 7.
        ActivitySelectWidgetType select = Seeds.configure(7);
        // Row 4 of the type list and row 0 of the next dialog lead to the list of widgets in the
        // backup, which here has one entry.
        Seeds.clickRow(select.getListView(), 4, false);
        Seeds.clickRow(Seeds.dialogList(), 0, false);
        ListView widgets = Seeds.dialogList();
        assertEquals(1, widgets.getCount());
        Seeds.clickRow(widgets, 0, false);

        // Choosing that widget starts the launcher editor for a result.
        ShadowActivity.IntentForResult editor = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(ActivityLauncherSettings.class.getName(), editor.intent.getComponent().getClassName());
        ActivityLauncherSettings settings = Robolectric.buildActivity(ActivityLauncherSettings.class, editor.intent).setup().get();
        // Saving in the editor with menu item 1 produces the result that is fed back to the
        // chooser.
        settings.onOptionsItemSelected(new RoboMenuItem(1));
        shadowOf(select).receiveResult(editor.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        PreferencesStore prefs = new PreferencesStore(kernel);
        // The restored values sit under the new id 7, not under the 31 they were backed up from.
        assertEquals("org.example.mail:org.example.mail.Inbox=Mail", prefs.getEntryValue(kernel, 7, "ListApplications"));
        assertEquals("h", prefs.getEntryValue(kernel, 7, "WidgetType"));
        // The title comes from the restored ContactName.
        assertEquals("Apps", WidgetFactory.createWidget(kernel, 7).getDisplayTitle(kernel));
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }

    @Test
    public void backupFileParsing() throws Exception {
        // one widget of each kind; a widget without WidgetType and one without an id are left out;
        // the first is laid out on lines of its own
        File all = write("all.brxml", "<data>"
                + "<widget id=\"11\" >\n  <item id=\"ContactName\" >Ann</item>\n  <item id=\"WidgetType\" >c</item>\n  <lookup_key>ann-key</lookup_key>\n</widget>"
                + "<widget id=\"12\" ><item id=\"ContactName\" >Friends</item><item id=\"WidgetType\" >g</item><lookup_key></lookup_key></widget>"
                + "<widget id=\"13\" ><item id=\"WidgetType\" >h</item><item id=\"ListApplications\" >org.example.mail:org.example.mail.Inbox=Mail</item></widget>"
                + "<widget id=\"14\" ><item id=\"ContactName\" >News</item><item id=\"WidgetType\" >b</item></widget>"
                + "<widget id=\"15\" ><item id=\"ContactName\" >Untyped</item></widget>"
                + "<widget><item id=\"WidgetType\" >c</item></widget></data>");
        List<GroupKey> widgets = new BackupFileReader(all.getAbsolutePath()).readWidgets(RuntimeEnvironment.getApplication());
        // Six widgets go in and four come out: 15 has no WidgetType and the last has no id.
        assertEquals(4, widgets.size());
        for (int kind = 0; kind < 4; kind++) {
            // The kind field holds the widget id from the file, and number holds its index in the
            // result, 0 to 3.
            assertEquals(11 + kind, widgets.get(kind).kind);
            assertEquals(kind, widgets.get(kind).number);
            // The first key, for example, is 11 followed by an asterisk and the absolute path of
            // all.brxml.
            assertEquals(11 + kind + "*" + all.getAbsolutePath(), widgets.get(kind).toKey());
        }
        // The label is the ContactName when there is one; widget 13 has none, so its id is used.
        assertEquals("Ann", widgets.get(0).label);
        assertEquals("13", widgets.get(2).label);
        // The description adds the application names from ListApplications after the label.
        assertEquals("13, Applications; Mail", widgets.get(2).getDescription());

        // the chosen widget's values go into slot 7, its lookup key as the slot's own value
        WidgetXmlStore.applyToWidget(RuntimeEnvironment.getApplication(), 7, widgets.get(0).toKey());
        PreferencesStore prefs = new PreferencesStore(RuntimeEnvironment.getApplication());
        assertEquals("Ann", prefs.getEntryValue(RuntimeEnvironment.getApplication(), 7, "ContactName"));
        // The slot's own value is the lookup_key element, kept apart from the named entries.
        assertEquals("ann-key", prefs.getSlotValue(RuntimeEnvironment.getApplication(), 7));

        // an unparsable file restores nothing and shows no widget list (the error is logged); one
        // without widgets answers null
        Kernel.getInstance(RuntimeEnvironment.getApplication()).getPrefsOverride().setStringSetting(16, folder.getRoot().getAbsolutePath());
        // After the delete only bad.brxml and none.brxml remain, and the loop below clicks each of
        // the two rows once.
        all.delete();
        // Truncated XML that can't be parsed.
        write("bad.brxml", "<data><widget id=\"11\" >");
        write("none.brxml", "<data/>");
        Activity activity = Robolectric.buildActivity(ActivityQuickStart.class).setup().get();
        final List<String> answers = new ArrayList<String>();
        // Records each answered key as text, so a null key becomes the string "null".
        ItemCallback<GroupKey> record = new ItemCallback<GroupKey>() {
            @Override public void onValue(GroupKey key) { answers.add(String.valueOf(key)); }
        };
        for (int i = 0; i < 2; i++) {
            // A new file chooser is opened in each round, and the call must return true each time.
            assertTrue(BackupManager.chooseBackup(activity, record));
            Dialog files = ShadowDialog.getLatestDialog();
            Seeds.clickRow(Seeds.dialogList(), i, false);
            // No new dialog appears after either file, so neither file leads to a widget list.
            assertEquals(files, ShadowDialog.getLatestDialog());
        }
        // Only one answer arrives, and it is null; the other file gives no answer.
        assertEquals(Arrays.asList("null"), answers);
        // Exactly one message under the app tag, the logged parse error.
        assertEquals(1, ShadowLog.getLogsForTag("com.example.aw").size());
    }

    private File write(String name, String content) throws Exception {
        // Writes the UTF-8 content into the temporary folder and returns the file, so its path can
        // be used.
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
