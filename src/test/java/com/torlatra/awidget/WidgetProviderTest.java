/*
 * Seeds contact widgets that carry a saved custom picture, then checks three things. An update
 * broadcast reaches AWidgetProvider, which starts UpdateService, and the service's drawing ends up
 * in the widget's views. Deleting one widget removes its preferences, atlas and picture but keeps
 * another widget's. A sprite atlas stops counting once its PNG length or the widget's build stamp
 * no longer matches.
 */
package com.torlatra.awidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.cache.AtlasHandle;
import com.torlatra.awidget.cache.CacheFiles;
import com.torlatra.awidget.cache.CacheKeys;
import com.torlatra.awidget.parts.CustomImages;
import com.torlatra.awidget.render.TextWrapper;
import com.torlatra.awidget.shortcut.ContactShortcut;
import com.torlatra.awidget.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Jobs 3 (draw and refresh) and 5 (remove), and the sprite atlas header. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    private final Kernel kernel = Seeds.kernel();

    @Before
    public void mountStorage() {
        // Marks external storage mounted before each test, since the custom images live under the
        // external app directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds a contact widget with a 40 by 40 red picture, and applyWidgetStyle writes the atlas
     * files that the tests look for afterwards.
     */
    private ContactShortcut seed(int id) {
        ContactShortcut widget = Seeds.contactWidget(id, false, Seeds.action(ActionType.ACTION_PHONE_CALL, "5550100"));
        // The widget's own picture, saved as the image page saves a cropped image.
        Bitmap face = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        widget.setIconsCombination(kernel, CustomImages.buildCustomKey(CustomImages.saveBitmap(kernel, face, id), null));
        WidgetFactory.applyWidgetStyle(kernel, widget);
        return widget;
    }

    /**
     * The atlas file for widget id in cache directory 1, named by CacheFiles, with the given
     * extension (".awj" or ".png").
     */
    private File atlas(int id, String ext) {
        return new File(CacheFiles.getCacheDir(kernel, 1, false), CacheFiles.getWidgetName(id) + ext);
    }

    @Test
    public void updateServiceDrawsWidget() throws Exception {
        int id = Seeds.newWidgetId();
        seed(id);
        assertTrue(atlas(id, ".awj").exists());
        // Clears earlier service starts, so the next one read must come from the provider.
        shadowOf(kernel).clearStartedServices();

        // The editors' update request comes back to the provider, which starts UpdateService.
        com.torlatra.awidget.utils.WidgetNavigator.sendWidgetUpdate(kernel, id);
        // The update request is the last broadcast sent, and it is handed to the provider
        // directly.
        Intent update = shadowOf(kernel).getBroadcastIntents().get(shadowOf(kernel).getBroadcastIntents().size() - 1);
        new AWidgetProvider().onReceive(kernel, update);
        Intent start = shadowOf(kernel).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        // Creates the service and delivers the start intent with flags 0 and start id 1.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        // The worker thread stops the service when the queue is drained.
        for (int i = 0; i < 600 && !shadowOf(service.get()).isStoppedBySelf(); i++) Thread.sleep(50);

        // getViewFor returns the view inflated from the widget's latest RemoteViews.
        ImageView image = (ImageView) shadowOf(AppWidgetManager.getInstance(kernel)).getViewFor(id).findViewById(R.id.widget_image);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertTrue(bitmap.getWidth() > 0 && bitmap.getHeight() > 0);
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
        // A title of three words or more is packed into short lines, the first word first.
        assertArrayEquals(new String[] {"Colleagues", "at work"}, TextWrapper.wrapText("Colleagues at work"));
        // "Colleagues at work" breaks after the first word, but "My best friends" breaks after the
        // second.
        assertArrayEquals(new String[] {"My best", "friends"}, TextWrapper.wrapText("My best friends"));
    }

    @Test
    public void deleteClearsSettingsCacheAndImages() throws Exception {
        int id = Seeds.newWidgetId();
        int other = Seeds.newWidgetId();
        seed(id);
        seed(other);
        File images = FileUtils.getExternalAppDir(kernel, "customimages", true);
        // Custom image files start with the widget id and an underscore; [0] takes the single one
        // seed saved.
        File custom = images.listFiles((d, n) -> n.startsWith(id + "_"))[0];
        File otherCustom = images.listFiles((d, n) -> n.startsWith(other + "_"))[0];

        // The provider registered for id receives the deletion broadcast for that id alone.
        shadowOf(AppWidgetManager.getInstance(kernel)).getAppWidgetProviderFor(id)
                .onReceive(kernel, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));

        SharedPreferences prefs = kernel.getSharedPreferences("TorlaTraAnimatedWidgetPreferences", 0);
        // None of the deleted widget's WidgetContact<id>_ keys may remain.
        for (String key : prefs.getAll().keySet()) assertFalse(key, key.startsWith("WidgetContact" + id + "_"));
        assertFalse(atlas(id, ".awj").exists());
        assertFalse(custom.exists());
        // The other widget's settings, atlas and picture all stay.
        assertEquals("c", prefs.getString("WidgetContact" + other + "_WidgetType", null));
        assertTrue(atlas(other, ".awj").exists());
        assertTrue(otherCustom.exists());
    }

    @Test
    public void atlasIsDroppedWhenItsHeaderNoLongerMatches() throws Exception {
        int id = Seeds.newWidgetId();
        ContactShortcut widget = seed(id);
        assertTrue(new AtlasHandle(kernel, widget).hasAtlas());
        // A readable atlas gives a bitmap for the default key.
        assertNotNull(new AtlasHandle(kernel, widget).getBitmapByKey(CacheKeys.defaultKey()));

        // A PNG whose length differs from the stored checksum is dropped with its files.
        FileOutputStream out = new FileOutputStream(atlas(id, ".png"), true);
        out.write(0);
        out.close();
        assertFalse(new AtlasHandle(kernel, widget).hasAtlas());
        // The rejected atlas takes its .awj file with it.
        assertFalse(atlas(id, ".awj").exists());

        // A widget saved again (new time stamp) no longer matches the atlas written before.
        WidgetFactory.applyWidgetStyle(kernel, widget);
        assertTrue(new AtlasHandle(kernel, widget).hasAtlas());
        // Advances the clock by one second, so the new build stamp differs from the one the atlas
        // was written with.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        widget.stampBuild(kernel);
        assertFalse(new AtlasHandle(kernel, widget).hasAtlas());
        // The stale atlas's PNG is deleted as well.
        assertFalse(atlas(id, ".png").exists());
    }
}
