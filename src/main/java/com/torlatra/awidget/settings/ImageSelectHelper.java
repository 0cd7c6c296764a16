/*
 * Supports the dialog for choosing a widget image. setupDialog fills the dialog's list with image
 * groups, can insert the user's saved custom images, and wires the custom-image and social
 * buttons. startCropImage and startPickImage launch system activities with request codes 90 and
 * 91, and pathFromResult turns their result into a stored custom image key. previewBitmap renders
 * a square preview of a widget's title text.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.torlatra.awidget.IconBundle;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.WidgetDefinition;
import com.torlatra.awidget.contracts.WidgetModel;
import com.torlatra.awidget.parts.CustomImages;
import com.torlatra.awidget.render.LinkDrawer;
import com.torlatra.awidget.render.TextWrapper;
import com.torlatra.awidget.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class ImageSelectHelper {

    /**
     * The views that setupDialog looks up come from the select_image_dialog layout, so setupDialog
     * must run on this dialog afterwards.
     */
    public static Dialog createDialog(Activity activity) {
        Dialog alert = new Dialog(activity, Kernel.getDialogTheme());

        alert.setContentView(R.layout.select_image_dialog);
        alert.setTitle(activity.getString(R.string.dialog_select_widget_image_title));

        return alert;
    }

    /**
     * Draws the model's title, wrapped by TextWrapper, across the whole of a square ARGB bitmap
     * whose side is kernel.getLinkWidth().
     */
    public static Bitmap previewBitmap(Kernel kernel, WidgetDefinition definition, WidgetModel model) {
        int size = kernel.getLinkWidth();

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        String[] labels = TextWrapper.wrapText(model.formatTitle(false));

        IconBundle iconBundle = new IconBundle(null, labels, model.isReady());
        LinkDrawer drawer = new LinkDrawer(kernel, model, iconBundle, false);

        drawer.drawText(canvas, new Rect(0, 0, size, size), labels, 1);

        return bitmap;
    }

    /**
     * Returns a key built from the saved file name and the source path or Uri. It returns null
     * when the result is not OK, the request code is neither 90 nor 91, data or the path is
     * missing, or any step throws; a throw is also reported.
     */
    public static String pathFromResult(Activity activity, int requestCode, int resultCode, Intent data, int sizeType) {
        if (resultCode != Activity.RESULT_OK) return null;

        try {
            // when image picked from the gallery

            if (requestCode == 91 ) {
                // Request 91 comes from startPickImage. The image is resolved to a file path,
                // saved at sizeType, and keyed by the saved name plus that original path.
                String pathString = CustomImages.getImagePath(activity, data);
                if (pathString == null) return null;

                String dataString = pathString;

                Kernel kernel = Kernel.getInstance(activity);
                String savedName = CustomImages.saveFromUri(kernel, pathString, sizeType);
                // dataString keeps the original path because pathString is reused for the returned
                // key.
                pathString = CustomImages.buildCustomKey(savedName, dataString);

                return pathString;
            }

            // Request 90 comes from startCropImage.
            if (requestCode == 90) {
                if (data == null) return null;

                String pathName = null;

                Uri filePath = data.getData();
                // When the result carries no Uri, the code falls back to the file of the same name
                // that startCropImage passed as the crop output.
                if (filePath == null) {
                    File file = FileUtils.getExternalFile("awidget_custom_image", false);
                    filePath =  Uri.fromFile(file);
                }

                // when crop image on sdk >= 19
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // On KitKat and later the image is decoded straight from the Uri and saved as
                    // a bitmap, so no file path is needed.
                    Bitmap originalBitmap = CustomImages.loadBitmapFromUri(activity, filePath);
                    Kernel kernel = Kernel.getInstance(activity);
                    String savedName = CustomImages.saveBitmap(kernel, originalBitmap, sizeType);
                    pathName = CustomImages.buildCustomKey(savedName, filePath.toString());
                }
                else { // when crop image on sdk < 19 (the cropped temporary file is removed afterwards)
                    // Before KitKat the Uri is resolved to a file path; if that fails, pathName
                    // stays null and null is returned.
                    String path = FileUtils.getPathFromUri(activity, filePath);

                    if ( path != null) {
                        File cropFile = new File(path);

                        try {
                            Kernel kernel = Kernel.getInstance(activity);
                            String savedName = CustomImages.saveFromUri(kernel, path, sizeType);
                            pathName = CustomImages.buildCustomKey(savedName, path);
                        }
                        finally {
                            // Deleting in finally removes the cropped file even when saving
                            // throws.
                            if (cropFile.exists()) {
                                cropFile.delete();
                            }
                        }
                    }
                }

                return pathName;

            }
        }
        catch (Exception exc) {
            // Every failure in either branch is reported here and ends in a null return.
            Kernel.reportExceptionWithContext(exc, 0, "getTag_onActivityResult problem");
        }

        return null;
    }

    /**
     * The order matters: custom images are inserted into groups before the adapter is built, so
     * the list shows them. The social button is hidden when socialAppUid is null; otherwise it
     * opens EnterSocialAppUid with sizeType. Picks from the list reach listener through
     * SelectionForwarder.
     */
    public static void setupDialog(Activity activity, Dialog dialog, ArrayList<ImageGroup> groups, ImageSelectionListener listener, boolean useCustomImages, int sizeType, String socialAppUid) {

        if (useCustomImages) {
            addCustomImages(activity, groups, sizeType);
        }

        ListView list = (ListView) dialog.findViewById(R.id.sid_listview);
        SelectionForwarder forwarder = new SelectionForwarder(listener);

        list.setAdapter(new ImageSelectAdapter(activity, groups, forwarder));

        Button customImageButton = (Button) dialog.findViewById(R.id.button_custom_image);
        Button facebookButton = (Button) dialog.findViewById(R.id.button_facebook);

        if (socialAppUid == null) {
            facebookButton.setVisibility(View.GONE);
        }
        else {
            facebookButton.setOnClickListener(new FacebookClickListener(activity, sizeType));
        }

        customImageButton.setOnClickListener(new CustomImageClickListener(activity));
    }

    /**
     * Loads saved custom images at sizeType, groups them by three without a no-choice slot, and
     * inserts those groups into groupList. Nothing changes when no custom images exist.
     */
    private static void addCustomImages(Activity activity, ArrayList<ImageGroup> groupList, int sizeType) {
        Kernel kernel = Kernel.getInstance(activity);
        int customImagesCount = CustomImages.countCustomImages(kernel);
        if (customImagesCount == 0) return;

        ArrayList<Bitmap> images = new ArrayList<Bitmap>();
        ArrayList<String> names = new ArrayList<String>();
        CustomImages.loadCustomImages(kernel, images, names, sizeType);

        // Hands back the already loaded bitmaps one per call in list order, matching buildGroups
        // walking names in order.
        ListBitmapProvider loader = new ListBitmapProvider(images, names);

        ArrayList<ImageGroup> gl = ImageGroup.buildGroups(loader, names, null, false);

        // custom images go at the fourth position, or before the last group in short lists
        int x = 3;
        // Example: with 2 groups x is 1, so the custom groups go before the last one; with 5
        // groups x stays 3. Every group is inserted at the same index, so custom groups A then B
        // end up as B, A.
        if (groupList.size() <= 3) {
            x = groupList.size() - 1;
        }
        for (int i = 0, l = gl.size(); i < l; i++) {
            groupList.add(x, gl.get(i));
        }
    }

    /**
     * Opens the gallery picker. The result returns to the activity with request code 91 and is
     * handled by pathFromResult.
     */
    static void startPickImage(Activity activity) {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(i, 91);
    }

    /**
     * Requests a cropped 96 by 96 JPEG written to a temporary external file. It throws when that
     * file can't be created, and startActivityForResult throws ActivityNotFoundException when no
     * app handles the intent; CustomImageClickListener catches both.
     */
    static void startCropImage(Activity activity) throws Exception {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);
        i.setType("image/*");
        i.putExtra("crop", "true");
        i.putExtra("return-data", false);

        i.putExtra("scale", true);
        i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        i.putExtra("outputX", 96);
        i.putExtra("outputY", 96);

        i.putExtra("scale", true);

        File outputFile = FileUtils.getExternalFile("awidget_custom_image", true);
        if (outputFile == null) {
            throw new Exception("Can't create temporary file");
        }

        // This is the same file that pathFromResult falls back to when the result carries no data
        // Uri.
        i.putExtra("output", Uri.fromFile(outputFile));
        activity.startActivityForResult(i, 90);
    }
}
