/*
 * Static helpers for app storage: saving and loading bitmaps as files, reading and writing UTF-8
 * text, locating private and external-storage directories, turning file and content URIs into
 * paths, and sorting paths by file age. The save, load, read, write and sort helpers catch their
 * own exceptions, report them through Kernel and return null, 0 or false, or for sorting simply
 * return. getDataPath instead lets query errors propagate. The three external-storage lookups each
 * start by checking isExternalStorageAvailable.
 */
package com.torlatra.awidget.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.torlatra.awidget.Kernel;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class FileUtils {
    /**
     * Writes the bitmap as PNG, overwriting any existing file, and returns its size in bytes, or 0
     * after reporting a failure; PNG is lossless, so the quality argument of 100 has no effect.
     */
    public static long saveBitmap(Bitmap bitmap, File parentDir, String fileName) {
        File file = new File(parentDir, fileName);

        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }

            return file.length();
        } catch (Exception e) {
            Kernel.reportException(e, 60);
            return 0;
        }
    }

    public static Bitmap loadBitmap(String filePath) {
        Bitmap img = null;

        try {
            File file = new File(filePath);

            if (!file.exists()) {
                return img;
            }

            FileInputStream fis = new FileInputStream(filePath);
            try {
                final long length = (int) file.length();
                // Buffer size is the file length capped at 64 KiB; an empty file gives 0, which
                // BufferedInputStream rejects with IllegalArgumentException, so that case ends in
                // the catch and returns null.
                BufferedInputStream bis = new BufferedInputStream(fis, length > 64 * 1024 ? 64 * 1024 : (int) length);
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Disabling scaling keeps the decoded bitmap at its stored pixel size
                    // regardless of screen density.
                    options.inScaled = false;
                    img = BitmapFactory.decodeStream(bis, new Rect(), options);
                } finally {
                    bis.close();
                }
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            Kernel.reportException(e, 55);
            img = null;
        }

        return img;
    }

    public static File getPrivateDir(Kernel kernel, String name) {
        // Context.getDir creates the directory if it does not exist yet.
        return kernel.getDir(name, Context.MODE_PRIVATE);
    }

    public static File getExternalAppDir(Kernel kernel, String name, boolean createIfNotExists) {
        return resolveExternalDir(kernel, name, createIfNotExists, false);
    }

    @Deprecated
    public static File getLegacyExternalDir(Kernel kernel, String name, boolean createIfNotExists) {
        return resolveExternalDir(kernel, name, createIfNotExists, true);
    }

    /**
     * Returns null when storage is not mounted, the root is not writable, or the directory is
     * absent and is not created. Legacy gives <root>/Android/com.torlatra.awidget/<name>;
     * otherwise it gives <root>/Android/data/<package>/<name>.
     */
    private static File resolveExternalDir(Kernel kernel, String name, boolean createIfNotExists, boolean legacy) {
        if (!isExternalStorageAvailable())
            return null;

        File root = Environment.getExternalStorageDirectory();
        if (!root.exists() || !root.canWrite())
            return null;

        File dir = legacy
                ? new File(root, "Android/com.torlatra.awidget/" + name)
                : new File(root.getAbsolutePath() + "/Android/data/", kernel.getPackageName() + "/" + name);

        // An existing directory is returned as is; otherwise null comes back when creation is not
        // requested or mkdirs fails, which also happens when a plain file already occupies the
        // path.
        if (!dir.isDirectory() && (!createIfNotExists || !dir.mkdirs()))
            return null;

        return dir;
    }

    public static File getExternalFile(String relativePath, boolean deleteIfExists) {
        if (!isExternalStorageAvailable())
            return null;

        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        // With deleteIfExists, any existing file is replaced by a new empty one and an IOException
        // from creation yields null; without it, the File is returned whether or not it exists.
        if (deleteIfExists) {
            try {
                if (file.exists())
                    file.delete();

                file.createNewFile();
            } catch (IOException e) {
                Kernel.logException(e);
                return null;
            }
        }

        return file;
    }

    public static String getExternalStoragePath(Context ctx) {
        String path = null;

        if (isExternalStorageAvailable()) {
            File directory = android.os.Environment.getExternalStorageDirectory();

            // Unlike isExternalStorageAvailable, this also requires a writable root, so read-only
            // storage yields null.
            if (directory.exists() && directory.canWrite()) {
                path = directory.getAbsolutePath();
            }
        }

        return path;
    }

    public static String getPathFromUri(Context ctx, Uri uri) {
        // A file URI yields its path directly, and a content URI is resolved through the
        // MediaStore data column; other schemes yield null.
        if (uri.getScheme().equals("file"))
            return uri.getPath();

        if (uri.getScheme().equals("content"))
            return getDataPath(ctx, uri);

        return null;
    }

    public static String readTextFile(File parentDir, String fileName) {
        String text = null;

        try {
            File file = new File(parentDir, fileName);
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

            try {
                StringBuilder buf = new StringBuilder();
                // readLine strips line terminators and none are re-added, so a file holding "a", a
                // newline, then "b" reads as "ab"; an empty file gives an empty string.
                for (String line = null; (line = in.readLine()) != null; ) buf.append(line);
                text = buf.toString();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Kernel.reportException(e, 15);
        }

        return text;
    }

    public static void sortByModifiedDate(ArrayList<String> list) {
        try {
            // Lists of fewer than two entries are returned untouched; each entry is treated as a
            // file path and the result runs newest first.
            if (list.size() >= 2) {
                HashMap<String, File> files = new HashMap<String, File>();
                for (String name : list)
                    files.put(name, new File(name));

                Collections.sort(list, new FileAgeComparator(files));
                files.clear();
            }
        } catch (Exception e) {
            Kernel.reportException(e, 97);
        }
    }

    public static final String getDataPath(final Context ctx, final Uri uri) {
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(uri, projection, null, null, null);
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks the data
            // column; that exception, like query failures, propagates to the caller, while the
            // finally block still closes the cursor.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                path = cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return path;
    }

    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Read-only mounts count as available, so callers that write have to check writability
        // themselves, as resolveExternalDir does.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean writeTextFile(String content, File parentDir, String fileName) {
        try {
            File file = new File(parentDir, fileName);
            // FileOutputStream without append truncates, so the file ends up holding exactly the
            // given content in UTF-8.
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));

            try {
                bw.write(content);
            } finally {
                bw.close();
            }
        } catch (Exception e) {
            Kernel.reportException(e, 133);
            return false;
        }

        return true;
    }

    public static long getFileLength(String path) {
        // File.length returns 0 for a missing file, so 0 does not distinguish an absent file from
        // an empty one.
        return new File(path).length();
    }
}
