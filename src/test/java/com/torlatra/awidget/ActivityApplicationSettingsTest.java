/*
 * Drives the application settings screen under Robolectric and checks that each kind of preference
 * writes through to the Kernel. List preferences update their summary and the Kernel's values, and
 * the fade-out colour comes from the colour picker. Two preferences go out to an activity started
 * for a result, whose result is then handed back by hand. The run ends by following the
 * translation dialog's positive button to a view intent, and by checking that nothing was logged
 * under the app's tag.
 */
package com.torlatra.awidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torlatra.awidget.group.BackupManager;
import com.torlatra.awidget.settings.ActivityEditAutoColors;
import com.torlatra.awidget.utils.ActivitySelectFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** Job 14: the application settings; each change reaches the Kernel's settings. */
@RunWith(RobolectricTestRunner.class)
public class ActivityApplicationSettingsTest {
    /** Taps the preference's row, as PreferenceScreen's list does. */
    private static void click(ActivityApplicationSettings settings, String key) {
        // Rows whose item is not a Preference are skipped, and only the first row whose key
        // matches is clicked.
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                // The click passes a null view and uses the position as the id, which goes through
                // the list's item click listener just as a tap would.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // An unknown key fails the test with the key as its message, so the test cannot silently
        // skip a step.
        throw new AssertionError(key);
    }

    @Test
    @Config(qualifiers = "de")
    public void changesReachTheKernel() {
        // Storage is reported as mounted before the activity is built, ahead of the backup-folder
        // steps below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Kernel kernel = (Kernel) RuntimeEnvironment.getApplication();
        // The de qualifier sets the locale, so the Kernel starts with the language code de, and
        // int setting 3 starts at 1.
        assertEquals("de", kernel.getLanguageCode());
        assertEquals(1, kernel.getPrefsOverride().getIntSetting(3));
        ActivityApplicationSettings settings = Robolectric.buildActivity(ActivityApplicationSettings.class).setup().get();
        ShadowActivity shadow = shadowOf(settings);

        // A list: its labels, its summary, and the Kernel's cached value.
        ListPreference speed = (ListPreference) settings.findPreference("APP_AnimationSpeedLevel");
        // Three speed entries exist, and the summary shows the entry for the current value, which
        // is index 1 before the change.
        assertEquals(3, speed.getEntries().length);
        assertEquals(speed.getEntries()[1], speed.getSummary());
        speed.setValue("2");
        ListPreference language = (ListPreference) settings.findPreference("APP_Language");
        language.setValue("en");
        // Idling the main looper runs any work posted by the two changes before the new summary
        // and Kernel values are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(speed.getEntries()[2], speed.getSummary());
        assertEquals(2, kernel.getPrefsOverride().getIntSetting(3));
        assertEquals("en", kernel.getLanguageCode());

        // The fade-out colour from ActivityColorPicker.
        click(settings, "APP_FadeOutColor");
        Seeds.pickColor(6);
        assertEquals(0xFFFF4444, kernel.getPrefsOverride().getIntSetting(0));
        // The summary shows the stored int as an ARGB hex string, so 0xFFFF4444 reads as
        // #FFFF4444.
        assertEquals("#FFFF4444", settings.findPreference("APP_FadeOutColor").getSummary());

        // The auto colours (request 16): the editor's defaults come back.
        click(settings, "APP_ShortcutTypeToColor");
        // The started intent is reused to build the editor directly, and the editor's result code
        // and intent are passed back through receiveResult.
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals(16, edit.requestCode);
        ActivityEditAutoColors autoColors = Robolectric.buildActivity(ActivityEditAutoColors.class, edit.intent).setup().get();
        autoColors.onOptionsItemSelected(new RoboMenuItem(2));
        autoColors.findViewById(R.id.bt_ok).performClick();
        shadow.receiveResult(edit.intent, shadowOf(autoColors).getResultCode(), shadowOf(autoColors).getResultIntent());
        String stored = kernel.getPrefsOverride().getStringSetting(22);
        // Only two fragments of the stored string are checked, so the assertion does not depend on
        // the order or on the other entries.
        assertTrue(stored, stored.contains("11:-1247744") && stored.contains("1200:-65494"));

        // The backup folder (request 14): a subfolder picked in ActivitySelectFolder.
        File old = new File(BackupManager.getBackupPath(kernel), "old");
        assertTrue(old.mkdirs());
        click(settings, "APP_FolderBackup");
        ShadowActivity.IntentForResult folder = shadow.getNextStartedActivityForResult();
        assertEquals(14, folder.requestCode);
        ActivitySelectFolder select = Robolectric.buildActivity(ActivitySelectFolder.class, folder.intent).setup().get();
        ListView folders = (ListView) select.findViewById(R.id.listview);
        // The subfolder is expected at row 1 of the picker's list, and that row is the one clicked
        // next.
        assertEquals("old", folders.getAdapter().getItem(1));
        Seeds.clickRow(folders, 1, false);
        select.onOptionsItemSelected(new RoboMenuItem(1));
        shadow.receiveResult(folder.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The picked folder's absolute path must now be both the backup path and the preference's
        // summary.
        assertEquals(old.getAbsolutePath(), BackupManager.getBackupPath(kernel));
        assertEquals(old.getAbsolutePath(), settings.findPreference("APP_FolderBackup").getSummary());

        // The translation dialog opens the invitation page.
        shadow.clearNextStartedActivities();
        click(settings, "Translate");
        AlertDialog invite = (AlertDialog) ShadowDialog.getLatestDialog();
        invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().contains("crowdin"));
        // Nothing may have been logged under the app's tag at any point in the run.
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }
}
