package com.torlatra.awidget.parts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.format.Time;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.utils.BitmapUtils;
import com.torlatra.awidget.utils.FileUtils;
import com.torlatra.awidget.utils.MiscUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

public final class CustomImages {
    /**
     * Counts every entry in both directories, whatever its name or site.
     */
    public static int countCustomImages(Kernel kernel) {
        int count = 0;
        count += countImagesIn(kernel, false);
        count += countImagesIn(kernel, true);
        return count;
    }

    /**
     * Gives 0 when the directory is unavailable.
     */
    private static int countImagesIn(Kernel kernel, boolean legacy) {
        int count = 0;

        File dir = legacy ? FileUtils.getLegacyExternalDir(kernel, "customimages", true) :
                FileUtils.getExternalAppDir(kernel, "customimages", true);
        if (dir != null) {
            count = dir.listFiles((FilenameFilter) null).length;
        }
        return count;
    }

    /**
     * Reads the image through the content resolver in read-only mode; it returns null if the
     * stream can't be decoded.
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                context.getContentResolver().openFileDescriptor(uri, "r");
        Bitmap image = BitmapFactory.decodeFileDescriptor(
                parcelFileDescriptor.getFileDescriptor());
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Draws the source centred, with its aspect ratio kept, into a new transparent w-by-w ARGB
     * bitmap. The caller still owns source and must recycle it.
     */
    private static Bitmap fitToSquare(Kernel kernel, Bitmap source) {
        int w = kernel.getLinkWidth();
        Bitmap target = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Rect source_rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        Rect dst_rect = computeFitRect(w, w, source.getWidth(), source.getHeight());
        Paint p = null;
        canvas.drawBitmap(source, source_rect, dst_rect, p);
        return target;
    }

    /**
     * Bookmark keys give the bundled drawable. Otherwise it tries the saved file in the current
     * directory, then in the legacy one, and returns the first hit. Only when the file part is
     * empty or nothing loads does it fall back to the source part. The key must be non-empty and
     * carry the custom: prefix, since extractKeyPart drops that many leading characters without
     * checking.
     */
    public static Bitmap loadCustomBitmap(Kernel kernel, String name) {
        Bitmap image = null;
        if (isBookmarkKey(name)) {
            image = BitmapUtils.createBitmapFromResource(kernel.getResourcesCompat(), R.drawable.bookmarks);
        } else {
            String fileName = extractKeyPart(kernel, name, false);
            if (fileName != null && fileName.length() != 0) {
                image = loadBitmapFromDir(kernel, fileName, false);
                if (image == null) {
                    image = loadBitmapFromDir(kernel, fileName, true);
                }
                if (image != null) {
                    // explicit quit - no source
                    return image;
                }
            }

            String imageSource = extractKeyPart(kernel, name, true);
            if (imageSource != null && imageSource.length() != 0) {
                image = loadBitmapFromSource(kernel, imageSource);
            }
        }
        return image;
    }

    /**
     * Tall sources fill the height and wide or square ones fill the width, then the box is
     * centred. For a 100x100 target, a 200x400 source gives Rect(25,0,75,100) and a 400x200 one
     * gives Rect(0,25,100,75). A zero height gives an empty rect.
     */
    @SuppressWarnings("SameParameterValue")
    private static Rect computeFitRect(int dstWidth, int dstHeight, int srcWidth, int srcHeight) {
        if (srcHeight == 0 || dstHeight == 0) {
            return new Rect(0, 0, 0, 0);
        }
        int w;
        int h;
        double aspectRatio = srcWidth / (double)srcHeight; // > 1 wide, < 1 high
        if (aspectRatio < 1) {
            w = (int)(dstWidth * srcWidth / (double)srcHeight);
            h = dstHeight;
        } else {
            h = (int)(dstHeight * srcHeight / (double)srcWidth);
            w = dstWidth;
        }

        int minx = (int)(dstWidth / 2.0 - w / 2.0);
        int miny = (int)(dstHeight / 2.0 - h / 2.0);

        return new Rect(minx, miny, minx + w, miny + h);
    }

    /**
     * Get a path to the image in the MediaStore using the image's URI
     * @param activity The activity desiring the path.
     * @param data The result Intent.
     * @return The path to a resource in the MediaStore.
     */
    public static String getImagePath(Activity activity, Intent data) {
        Uri image = data.getData();
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = activity.getContentResolver().query(image, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int columnIndex = cursor.getColumnIndex(projection[0]);
            // Null covers both an empty result and a provider that does not expose the DATA
            // column.
            if (!cursor.moveToFirst() || columnIndex == -1) {
                return null;
            }
            return cursor.getString(columnIndex);
        }
        finally {
            cursor.close();
        }
    }

    /**
     * Recycles the bitmap after saving, so callers must not touch it afterwards. A null bitmap
     * gives a null name.
     */
    private static String saveAndRecycle(Kernel kernel, int siteId, Bitmap bitmap) {
        String fileName = null;
        if (bitmap != null) {
            fileName = saveBitmapToFile(kernel, bitmap, siteId);
            bitmap.recycle();
        }
        return fileName;
    }

    /**
     * Only the square copy is recycled; the caller's bitmap stays its own.
     */
    public static String saveBitmap(Kernel kernel, Bitmap bitmap, int siteId) {
        return saveAndRecycle(kernel, siteId, fitToSquare(kernel, bitmap));
    }

    /**
     * The source may be a content URI or a file path, as loadBitmapFromSource tries both.
     */
    public static String saveFromUri(Kernel kernel, String source, int siteId) {
        return saveAndRecycle(kernel, siteId, loadBitmapFromSource(kernel, source));
    }

    public static String extractKeyPart(Kernel kernel, String key, boolean second) {
        String subKey = key.substring("custom:".length(), key.length());
        String result = null;
        int sepIndex = subKey.indexOf('|');
        if (sepIndex == -1) {
            return result;
        }
        if (!second) {
            result = subKey.substring(0, sepIndex);
        } else {
            result = subKey.substring(sepIndex + 1, subKey.length());
        }
        return result;
    }

    /**
     * Null parts become empty, e.g. ("5_x.png", null) gives custom:5_x.png|, which extractKeyPart
     * reads back as that file with an empty source.
     */
    public static String buildCustomKey(String fileName, String parameter) {
        if (fileName == null) {
            fileName = "";
        }
        if (parameter == null) {
            parameter = "";
        }
        return "custom:" + fileName + "|" + parameter;
    }

    /**
     * The name is the site ID, an underscore and the local time to the second, so two saves for
     * one site within the same second get the same name. The crop flag does not change the result.
     */
    private static String generateFileName(boolean crop, int siteId) {
        Time now = new Time();
        now.setToNow();
        return siteId + "_" + now.format("%Y%m%dT%H%M%S");
    }

    /**
     * Runs when the widget's key is custom but does not already name a file with this site's
     * prefix. It loads that image, from another site's file or from the source, saves a copy under
     * this site's prefix and repoints the widget's key at the copy with an empty source. If
     * loading or saving fails, the key is left unchanged.
     */
    public static void refreshCustomImage(Activity activity, WidgetDefinition site, int siteId) {
        String value = site.getIconsCombination(activity);
        if (CustomImages.isCustomKey(value)) {
            if (value != null) {
                if (!value.startsWith("custom:"+String.valueOf(siteId)+"_")) {
                    Bitmap bitmap = CustomImages.loadCustomBitmap(Kernel
                            .getInstance(activity), value);
                    if (bitmap != null) {
                        String customKey = saveBitmapToFile(Kernel.getInstance
                                (activity), bitmap, siteId);
                        bitmap.recycle();
                        if (customKey != null) {
                            customKey = buildCustomKey(customKey, null);
                            if (customKey != null) {
                                site.setIconsCombination(activity, customKey);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The underscore keeps prefixes distinct, e.g. site 1 deletes 1_... files but not 12_... ones.
     */
    public static void deleteCustomImages(Kernel kernel, int siteId) {
        File externalDir = FileUtils.getExternalAppDir(kernel, "customimages", true);
        File legacyDir = FileUtils.getLegacyExternalDir(kernel, "customimages", true);
        String filePrefix = String.valueOf(siteId) + "_";
        if (externalDir != null) {
            deleteFilesWithPrefix(externalDir, filePrefix);
        }

        if (legacyDir != null) {
            deleteFilesWithPrefix(legacyDir, filePrefix);
        }
    }

    /**
     * Appends legacy-directory images first, then current ones, keeping outBitmaps and outKeys
     * index-aligned. Files that fail to decode are skipped in both lists, and the caller owns the
     * returned bitmaps.
     */
    public static void loadCustomImages(Kernel kernel, ArrayList<Bitmap> outBitmaps, ArrayList<String> outKeys, int siteId) {
        String filePrefix = String.valueOf(siteId) + "_";
        File externalDir = FileUtils.getExternalAppDir(kernel, "customimages", true);
        File legacyDir = FileUtils.getLegacyExternalDir(kernel, "customimages", true);

        if (legacyDir != null) {
            collectFilesWithPrefix(legacyDir, filePrefix, outBitmaps, outKeys);
        }

        if (externalDir != null) {
            collectFilesWithPrefix(externalDir, filePrefix, outBitmaps, outKeys);
        }
    }

    private static void deleteFilesWithPrefix(File dir, String prefix) {
        File[] files = dir.listFiles((FilenameFilter) null);
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            if (name.startsWith(prefix)) {
                files[i].delete();
            }
        }
    }

    private static void collectFilesWithPrefix(File dir, String prefix, ArrayList<Bitmap> outBitmaps, ArrayList<String> outKeys) {
        File[] files = dir.listFiles((FilenameFilter) null);
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            if (name.startsWith(prefix)) {
                File file = files[i];
                String path = file.getAbsolutePath();
                if (path != null) {
                    Bitmap bitmap = FileUtils.loadBitmap(path);
                    if (bitmap != null) {
                        outBitmaps.add(bitmap);
                        outKeys.add(CustomImages.buildCustomKey(file.getName(), null));
                    }
                }
            }
        }
    }

    public static boolean isCustomKey(String item) {
        if (item == null) {
            return false;
        }
        return item.startsWith("custom:");
    }

    /**
     * True only when the file existed and the delete succeeded.
     */
    private static boolean deleteFile(String imageId, File path) {
        boolean result = false;
        File file;

        file = new File(path.toString() + "/" + imageId);
        if (file.exists()) {
            result = file.delete();
        }
        return result;
    }

    /**
     * Null when the directory is unavailable or the file can't be decoded.
     */
    private static Bitmap loadBitmapFromDir(Kernel kernel, String imageId, boolean legacy) {
        Bitmap bitmap = null;

        File directory;
        if (legacy) {
            directory = FileUtils.getLegacyExternalDir(kernel, "customimages", false);
        } else {
            directory = FileUtils.getExternalAppDir(kernel, "customimages", true);
        }
        if (directory != null) {
            String path = directory.getAbsolutePath();
            if (path != null) {
                bitmap = FileUtils.loadBitmap(path + "/" + imageId);
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        return bitmap;
    }


    /**
     * Writes only to the current directory, never the legacy one. It returns the new file name
     * only if the file exists after saving, else null.
     */
    public static String saveBitmapToFile(Kernel kernel, Bitmap bitmap, int siteId) {
        File file = FileUtils.getExternalAppDir(kernel, "customimages", true);
        String filename = null;
        if (file != null) {
            filename = generateFileName(true, siteId) + ".png";
            FileUtils.saveBitmap(bitmap, file, filename);
            File fi = new File(file, filename);
            if (!fi.exists()) {
                filename = null;
            }
        }
        return filename;
    }

    /**
     * Tries both directories; the non-short-circuit | keeps result true if either delete
     * succeeded.
     */
    public static boolean deleteCustomImage(Kernel kernel, String key) {
        boolean result = false;
        String fileId = CustomImages.extractKeyPart(kernel, key, false);
        if (fileId != null && fileId.length() != 0) {
            File externalDirectory = FileUtils.getExternalAppDir(kernel, "customimages", true);
            File legacyExternalDirectory = FileUtils.getLegacyExternalDir(kernel, "customimages", true);
            if (externalDirectory != null) {
                result = result | deleteFile(fileId, externalDirectory);
            }
            if (legacyExternalDirectory != null) {
                result = result | deleteFile(fileId, legacyExternalDirectory);
            }
        }
        return result;
    }

    /**
     * Reads the first character, so a null or empty key throws.
     */
    public static boolean isBookmarkKey(String key) {
        return key.charAt(0) == '*';
    }

    /**
     * Custom keys show their file part; a null value or missing part shows as "".
     */
    public static String getCustomDisplayName(Kernel kernel, String original) {
        String title;
        if (CustomImages.isCustomKey(original)) {
            title = MiscUtils.firstNonNull(extractKeyPart(kernel, original, false), "");
        } else {
            title = MiscUtils.firstNonNull(original, "");
        }
        return title;
    }

    /**
     * From KitKat on it first reads the source as a content URI and returns the square at once on
     * success. Errors are reported and it falls back to reading the source as a file path. Each
     * decoded original is recycled once copied, so only the square bitmap escapes.
     */
    private static Bitmap loadBitmapFromSource(Kernel kernel, String imageSource) {
        Bitmap image = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Uri uri = Uri.parse(imageSource);
            if (uri != null) {
                try {
                    image = CustomImages.loadBitmapFromUri(kernel, uri);
                    if (image != null) {
                        try {
                            return fitToSquare(kernel, image);
                        } finally {
                            image.recycle();
                        }
                    }
                } catch (Exception e) {
                    Kernel.reportExceptionWithContext(e, 125, imageSource);
                }
            }
        }
        image = FileUtils.loadBitmap(imageSource);
        if (image != null) {
            Bitmap source = image;
            try {
                image = fitToSquare(kernel, source);
            } finally {
                source.recycle();
            }
        }
        return image;
    }
}
