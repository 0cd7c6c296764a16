/*
 * Drives backup and restore of widget settings through dialogs. backup() gathers every placed
 * widget that has a stored WidgetType into GroupKeys and lets the user pick some.
 * BackupWriteCallback then asks for a file name and writes the .brxml file. chooseBackup() scans
 * the configured folder, the default folder and several package-named folders on external storage.
 * It lists the .brxml files found and hands the chosen file to RestoreFileCallback, which lists
 * that file's widgets.
 */
package com.torlatra.awidget.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.torlatra.awidget.AWidgetProvider;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.PreferencesStore;
import com.torlatra.awidget.R;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.WidgetFactory;
import com.torlatra.awidget.WidgetTypes;
import com.torlatra.awidget.contracts.Consumer;
import com.torlatra.awidget.helpers.ResourceStrings;
import com.torlatra.awidget.utils.BackupFileItem;
import com.torlatra.awidget.utils.DialogOptions;
import com.torlatra.awidget.utils.DialogUtils;
import com.torlatra.awidget.utils.FileUtils;
import com.torlatra.awidget.utils.ItemCallback;
import com.torlatra.awidget.utils.MultiChoiceDialog;
import com.torlatra.awidget.utils.SingleChoiceDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

public class BackupManager {
    //region Static

    public static File getBackupDir(Kernel kernel) {
        // Default folder under the app's external directory; callers treat a null result as no
        // storage.
        return FileUtils.getExternalAppDir(kernel, "backups", true);
    }

    public static String getBackupPath(Context context) {
        Kernel kernel = Kernel.getInstance(context);
        // A folder set in the preference override wins; otherwise the default folder is used, and
        // null comes back when neither is available.
        String backupPath = kernel.getPrefsOverride().getStringSetting(16);
        if (backupPath == null) {
            File backupDir = getBackupDir(kernel);
            if (backupDir != null) {
                backupPath = backupDir.getAbsolutePath();
            }
        }

        return backupPath;
    }

    private static String buildBackupPath(Context context, boolean rootDataFolder, String postfix) {
        // Builds "<storage>/Android[/data]/<package>/backups/". For example, postfix ".awidget"
        // with rootDataFolder true gives
        // "<storage>/Android/data/com.torlatra.awidget/backups/". A null postfix uses this
        // app's package name, and no external storage gives null.
        String externalStorageDir = FileUtils.getExternalStoragePath(context);
        if (externalStorageDir == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        builder
                .append(externalStorageDir)
                .append("/Android")
                .append(rootDataFolder ? "/data" : "")
                .append("/")
                .append(postfix == null ? context.getPackageName() : "com.torlatra" + postfix)
                .append("/backups/");
        return builder.toString();
    }

    /**
     * Suggested name: local time plus the key count, so three keys give '<yyyy-MM-dd HH-mm-ss>
     * (3).free'; writeBackup later appends .brxml.
     */
    @SuppressLint("SimpleDateFormat")
    public static String buildBackupName(List<GroupKey> groupKeys) {
        Calendar calendar = Calendar.getInstance();
        return new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(calendar.getTime())
                + " (" + groupKeys.size() + ").free";
    }

    /**
     * Overload that reports the result with the default BackupCreatedCallback dialog.
     */
    public static void backup(Activity activity, Integer requestCode) {
        backup(activity, requestCode, new BackupCreatedCallback(activity));
    }

    public static void backup(final Activity activity, final Integer requestCode, final Consumer<String> callback) {
        try {
            Kernel kernel = Kernel.getInstance(activity);
            // With no backup folder the exception below jumps to the outer catch, which reports it
            // and shows an error dialog; no widget list appears.
            File backupDir = getBackupDirOrNull(kernel);

            if (backupDir == null) {
                throw new com.torlatra.awidget.parts.ContactSelectException("There is no SD card to save backup");
            }

            AppWidgetManager mgr = AppWidgetManager.getInstance(activity);
            // Ids of all widget instances bound to AWidgetProvider.
            int[] ids = mgr.getAppWidgetIds(new ComponentName(activity, AWidgetProvider.class));
            ArrayList<GroupKey> items = new ArrayList<GroupKey>();
            PreferencesStore preferencesStore = new PreferencesStore(activity);
            for (int id : ids) {
                // Each widget has its own try, so one broken widget is logged and skipped while
                // the rest are still offered.
                try {
                    String type = preferencesStore.getEntryValue(activity, id, "WidgetType");
                    // Widgets with no stored WidgetType, or whose definition cannot be built
                    // below, are left out of the list.
                    if (type == null || type.length() == 0) {
                        continue;
                    }

                    WidgetDefinition widget = WidgetFactory.createWidget(Kernel.getInstance(activity), id);
                    if (widget == null) {
                        continue;
                    }

                    String nameId = widget.getDisplayTitle(activity);
                    int widgetKind = widget.getKind();
                    if (nameId == null) {
                        nameId = String.valueOf(id);
                    }

                    // Keys for live widgets carry a null path, unlike keys read from a file; the
                    // summary reads '<id>, <type name>; <description>'.
                    items.add(new GroupKey(id, widgetKind, null, nameId, String.valueOf(id) + ", " + WidgetTypes.typeName(widgetKind, activity) + "; " + widget.getDescription(activity)));
                } catch (Exception ex) {
                    Kernel.logException(ex);
                }
            }

            // The user's selection goes to BackupWriteCallback, which forwards the final path or
            // null to callback.
            MultiChoiceDialog.showMultiSelectAll(activity, new DialogOptions(ResourceStrings.getString(activity, R.string.br_select_widgets_to_backup), false, true),
                    items, new BackupWriteCallback(activity, callback), true);
        } catch (Exception ex) {
            Kernel.reportException(ex, 28);
            Kernel.showErrorDialog(activity, ex);
        }
    }

    /**
     * Shows the target folder and an editable name prefilled with defaultFilename; OK passes the
     * text to callback, while the Cancel button and a back-press cancel both pass null.
     */
    public static void showFilenameDialog(Activity activity, String folderName, String defaultFilename, ItemCallback<String> callback) {
        Dialog dialog = new Dialog(activity, Kernel.getDialogTheme());
        dialog.setContentView(R.layout.select_backup_filename);
        dialog.setTitle(activity.getString(R.string.select_backup_file_name));
        dialog.setOwnerActivity(activity);
        TextView textFolder = (TextView)dialog.findViewById(R.id.text_folder);
        textFolder.setText(folderName);
        EditText editText = (EditText)dialog.findViewById(R.id.ed_filename);
        editText.setText(defaultFilename);

        // One listener serves both buttons and tells them apart by view id.
        FilenameOkListener listener = new FilenameOkListener(dialog, callback, editText);
        dialog.findViewById(R.id.bt_ok).setOnClickListener(listener);
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(listener);
        dialog.setOnCancelListener(new FilenameCancelListener(callback));
        dialog.show();
    }

    private static void collectFiles(ArrayList<String> files, File dir) {
        String[] fileNames = null;
        // A null dir, or a listing that returns null for a missing or unreadable folder, adds
        // nothing; matches are added as absolute paths.
        if(dir != null) {
            fileNames = dir.list(new BackupFileFilter());
        }
        if (fileNames != null) {
            for (int i = 0; i < fileNames.length; ++i) {
                files.add(new File(dir, fileNames[i]).getAbsolutePath());
            }
        }
    }

    /**
     * Canonical paths resolve links and '..', so two routes to one folder collapse into a single
     * set entry; a path that cannot be resolved is logged and skipped.
     */
    private static void addCanonicalPath(HashSet<String> paths, File dir)
    {
        if (dir != null) {
            try {
                paths.add(dir.getCanonicalPath());
            }
            catch (IOException ex) {
                Kernel.logException(ex);
            }
        }
    }

    /**
     * Returns true once the file picker is shown, false when no backup exists or any step throws;
     * with no files, a Yes answer starts a new backup instead.
     */
    public static boolean chooseBackup(final Activity activity, final ItemCallback<GroupKey> callback) {
       try {
            Kernel kernel = Kernel.getInstance(activity);
            ArrayList<String> files = findBackupFiles(kernel);

            if (files.size() == 0) {
                DialogUtils.createAlertDialogBuilder(activity)
                        .setMessage(activity.getResources().getString(R.string.backup_files_dont_exist))
                        .setPositiveButton(activity.getString(android.R.string.yes), new RetryBackupListener(activity))
                        .setNegativeButton(activity.getString(android.R.string.no), null)
                        .setCancelable(true)
                        .show();

                return false;
            }

            int count = files.size();
            List<BackupFileItem> backupFileItems = new ArrayList<BackupFileItem>(count);
            for (int i = 0; i < count; ++i) {
                File file = new File(files.get(i));
                String fileName = file.getAbsolutePath();
                // For '/s/backups/a.brxml' the folder part '/s/backups' becomes the display value
                // and 'a.brxml' the name.
                int fileNameStart = fileName.lastIndexOf(File.separator);
                String displayValue = fileName.substring(0, fileNameStart);
                String name = file.getName();
                if (name != null) {
                    // RestoreFileCallback later opens the path held in the chosen item's tag.
                    backupFileItems.add(new BackupFileItem(i, name, null, fileName, displayValue));
                }
            }

            RestoreFileCallback restoreFileCallback = new RestoreFileCallback(activity, callback);
            SingleChoiceDialog.show(activity, new DialogOptions(ResourceStrings.getString(activity, R.string.br_select_backup_file), false, true),
                    backupFileItems, restoreFileCallback);
        } catch (Exception ex) {
            // The failure is reported but no dialog is shown; the caller only sees false.
            Kernel.reportException(ex, 72);
            return false;
        }

        return true;
    }

    //endregion

    public static File getBackupDirOrNull(Kernel kernel) {
        // Same as getBackupPath but as a File, null when no path is known.
        String path = getBackupPath(kernel);
        return path == null ? null : new File(path);
    }

    private static ArrayList<String> findBackupFiles(Kernel kernel) {
        ArrayList<String> files = new ArrayList<String>();

        // Holding canonical paths in a set means a folder reached through several candidates is
        // scanned once, so its files are not listed twice.
        HashSet<String> allPaths = new HashSet<String>();

        // configured folder
        addCanonicalPath(allPaths, getBackupDirOrNull(kernel));
        // default folder
        File path = getBackupDir(kernel);
        if (path != null) {
            addCanonicalPath(allPaths, new File(path.getAbsolutePath()));
        }
        // folders of other app builds
        if (FileUtils.getExternalStoragePath(kernel) != null) {
            // The storage check above keeps buildBackupPath from returning null here, since new
            // File(null) throws; with storage '/s', this first call gives
            // '/s/Android/com.torlatra.awidget/backups/'.
            addCanonicalPath(allPaths, new File(buildBackupPath(kernel, false, ".awidget")));
            addCanonicalPath(allPaths, new File(buildBackupPath(kernel, true, ".awidget")));
            addCanonicalPath(allPaths, new File(buildBackupPath(kernel, true, ".awidget.pro")));
            addCanonicalPath(allPaths, new File(buildBackupPath(kernel, true, ".awidget.ngp")));
            addCanonicalPath(allPaths, new File(buildBackupPath(kernel, true, ".awidget.beta")));
        }

        // scan paths
        for (String p : allPaths) {
            File dir = new File(p);
            collectFiles(files, dir);
        }
        // Files from all folders are merged before sorting by modification date, so the picker
        // order ignores which folder each came from.
        FileUtils.sortByModifiedDate(files);

        return files;
    }
}
