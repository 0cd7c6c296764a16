/*
 * Opens the widget pop-up activity with a widget's id and on-screen rect, then drives it with
 * synthetic touch and sensor events. open builds the activity, fires the surface callbacks by hand
 * and waits on the real clock for the opening animation. touch, tapItem, at and pickMenu turn
 * items and menu ids into screen taps. The tests cover running an item's action, closing on an
 * outside tap, group members shown as a second layer, the more menu, sending to a whole group,
 * backups, and icons that move when the phone is shaken.
 */
package com.torlatra.awidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.ListView;

import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.external.AccelerometerManager;
import com.torlatra.awidget.shortcut.ButtonItem;
import com.torlatra.awidget.shortcut.ActivityButtonSettings;
import com.torlatra.awidget.utils.MiscUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

/** Jobs 6 (the pop-up around the widget) and 7 (its menu). */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    /** Opens the pop-up as a tap on the widget does, and lets the opening animation run to its end. */
    public static ActivityMain open(int widgetId) {
        // The rect from 100,300 to 200,400 travels as a string made by MiscUtils.rectToString, and
        // the first test checks containsPoint against it.
        Intent intent = new Intent(Seeds.kernel(), ActivityMain.class)
                .putExtra("com.torlatra.awidget.appWidgetId", widgetId)
                .putExtra("com.torlatra.awidget.widgetPos", MiscUtils.rectToString(new Rect(100, 300, 200, 400)));
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(main.gestureLayout).getFakeSurfaceHolder();
        // surfaceCreated is sent by hand to each registered callback, as a real surface coming up
        // would do, so that drawing can start.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // The animation runs on the wall clock, which the shadow clock does not move.
        long end = System.currentTimeMillis() + 5000;
        // Polls every 10 ms until the style's progress reaches 1, giving up after 5 s of wall time
        // so that a stuck animation cannot hang the test; the activity is returned either way.
        while (main.widgetView.getLayoutResult().getStyle().progress < 1 && System.currentTimeMillis() < end) {
            LockSupport.parkNanos(10_000_000);
        }
        return main;
    }

    static void touch(ActivityMain main, Point p) {
        // DOWN and UP land on the same point 10 ms apart, with times taken from the uptime clock
        // that the shadow clock moves.
        long t = SystemClock.uptimeMillis();
        main.gestureLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        main.gestureLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    /** Taps the layout's item i; a group's members are its first items. */
    public static void tapItem(ActivityMain main, int i) {
        // mapPoint gives the screen point of layout item i, and that point is tapped.
        touch(main, main.widgetView.getLayoutResult().mapPoint(i, new Point()));
    }

    public static Point at(ActivityMain main, ActionType type) {
        // This works on the current view, which may be a second layer, so the same action type can
        // resolve to a different item after a member opens.
        return main.getCurrentWidgetView().getItemPosition(main.getCurrentWidgetView().findItemByAction(type));
    }

    @Test
    public void tapItemRunsItAndTapOutsideCloses() {
        int id = Seeds.newWidgetId();
        Seeds.contactWidget(id, false, Seeds.action(ActionType.ACTION_PHONE_CALL, "5550100"),
                Seeds.action(ActionType.ACTION_SMS, "5550111"));
        ActivityMain main = open(id);
        // The pop-up covers the display from 0,0, so the widget's rect lies on screen as given.
        int[] corner = new int[2];
        main.gestureLayout.getLocationOnScreen(corner);
        Point display = new Point();
        main.getWindowManager().getDefaultDisplay().getSize(display);
        // Location and size are compared as a single string, so a failure shows both at once.
        assertEquals("0,0 " + display.x + "x" + display.y,
                corner[0] + "," + corner[1] + " " + main.gestureLayout.getWidth() + "x" + main.gestureLayout.getHeight());
        // containsPoint includes the left and top edges and excludes the right and bottom ones:
        // 100,300 and 199,399 are inside, while 150,299 and 150,400 are outside.
        assertTrue(main.widgetView.containsPoint(100, 300) && main.widgetView.containsPoint(199, 399));
        assertFalse(main.widgetView.containsPoint(150, 299) || main.widgetView.containsPoint(150, 400));
        touch(main, at(main, ActionType.ACTION_SMS));
        // getNextStartedActivity consumes the intent, so later reads see only activities started
        // after this one.
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5550111", sms.getDataString());

        // A tap on empty screen plays the closing animation; once it has ended the pop-up is gone.
        Point outside = new Point(5, 5);
        // The first outside tap starts closing; after 5 s on the shadow clock the test taps again
        // and then expects the activity to be finishing.
        touch(main, outside);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        touch(main, outside);
        assertTrue(main.isFinishing());
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }

    @Test
    public void groupMemberOpensAsSecondLayer() {
        int id = Seeds.newWidgetId();
        Seeds.groupWidget(id,
                new ButtonItem[] { Seeds.action(ActionType.ACTION_PHONE_CALL, "5550100") },
                new ButtonItem[] { Seeds.action(ActionType.ACTION_SMS, "5550122") });
        ActivityMain main = open(id);
        // The members are the layout's first two items.
        tapItem(main, 0);
        // Member 0's phone-call shortcut runs at once as a tel: URI, and the current info stays
        // the widget's own.
        assertEquals("tel:5550100", shadowOf(main).getNextStartedActivity().getDataString());
        assertSame(main.widgetInfo, main.getCurrentWidgetInfo());

        // The second has no default shortcut: it opens as a second layer with its own shortcuts.
        tapItem(main, 1);
        // No activity is started; instead the current info changes to kind 0 and a different view
        // becomes current.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, main.getCurrentWidgetInfo().getKind());
        assertNotSame(main.widgetView, main.getCurrentWidgetView());
        // at now resolves against the second layer, so the SMS item found is the second member's.
        touch(main, at(main, ActionType.ACTION_SMS));
        assertEquals("smsto:5550122", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }

    /** Picks the entry with the given id from the pop-up's "more" menu. */
    static void pickMenu(ActivityMain main, int menuId) {
        // Each call opens the more menu again by tapping the ACTION_MORE item, then scans the
        // dialog's rows.
        touch(main, at(main, ActionType.ACTION_MORE));
        ListView list = Seeds.dialogList();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is a MenuEntry whose index points into MenuItems.menuIds, and the row whose
            // mapped id equals menuId is clicked.
            if (MenuItems.menuIds[((MenuEntry) list.getAdapter().getItem(i)).index] == menuId) {
                Seeds.clickRow(list, i, false);
                return;
            }
        }
        fail("no menu entry " + menuId);
    }

    @Test
    public void menuOpensEditorSettingsAndPages() {
        int id = Seeds.newWidgetId();
        Seeds.contactWidget(id, false, Seeds.action(ActionType.ACTION_PHONE_CALL, "5550100"),
                Seeds.action(ActionType.ACTION_MORE, null));
        ActivityMain main = open(id);

        pickMenu(main, R.id.mi_button_settings);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityButtonSettings.class.getName(), editor.getComponent().getClassName());
        assertEquals(id, editor.getIntExtra("com.torlatra.awidget.appWidgetId", 0));

        pickMenu(main, R.id.mi_app_settings);
        assertEquals(ActivityApplicationSettings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        pickMenu(main, R.id.mi_contact_edit);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        // The weather app opens where it is installed, its store page where it is not.
        pickMenu(main, R.id.mi_weather3D);
        // Before the app is installed, the entry opens its market details page; after
        // Seeds.installApp, the same entry starts the app's launch activity.
        assertEquals("market://details?id=com.torlatra.weather3d", shadowOf(main).getNextStartedActivity().getDataString());
        Seeds.installApp("com.torlatra.weather3d", "com.torlatra.weather3d.Start", "Weather", 30);
        pickMenu(main, R.id.mi_weather3D);
        assertEquals("com.torlatra.weather3d.Start", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        pickMenu(main, R.id.mi_whats_new);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("http"));

        // The menu dialog is kept before donate is picked, and a different latest dialog
        // afterwards shows that donate opened a dialog of its own.
        Dialog menu = ShadowDialog.getLatestDialog();
        pickMenu(main, R.id.mi_donate);
        assertNotSame(menu, ShadowDialog.getLatestDialog());
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }

    @Test
    public void menuSendsToTheWholeGroupAndBacksUp() {
        int id = Seeds.newWidgetId();
        Seeds.groupWidget(id,
                new ButtonItem[] { Seeds.action(ActionType.ACTION_SMS, "5550111"), Seeds.action(ActionType.ACTION_EMAIL, "ann@x.org") },
                new ButtonItem[] { Seeds.action(ActionType.ACTION_SMS, "5550122"), Seeds.action(ActionType.ACTION_EMAIL, "bob@x.org") });
        ActivityMain main = open(id);
        // SMS with ';', SMS with ',', email: each asks for the recipients, all ticked, and sends to
        // them (in the picker's set order).
        String[] expected = { "5550111;5550122", "5550111,5550122", "ann@x.org,bob@x.org" };
        for (int i = 0; i < expected.length; i++) {
            pickMenu(main, R.id.mi_group_action);
            // Row i of the group action list chooses the action, and OK then sends to the
            // recipients, all of which are already ticked.
            Seeds.clickRow(Seeds.dialogList(), i, false);
            ShadowDialog.getLatestDialog().findViewById(R.id.unidialog_button_ok).performClick();
            Intent sent = shadowOf(main).getNextStartedActivity();
            String[] to = sent.getStringArrayExtra(Intent.EXTRA_EMAIL);
            String sep = i == 0 ? ";" : ",";
            // Email recipients arrive in EXTRA_EMAIL, while SMS recipients sit in the data URI's
            // scheme-specific part. Sorting before the join removes the picker's order: for i = 0,
            // smsto:5550122;5550111 splits and sorts to 5550111;5550122.
            String[] got = (to != null ? String.join(sep, to) : sent.getData().getSchemeSpecificPart()).split(sep);
            Arrays.sort(got);
            assertEquals(expected[i], String.join(sep, got));
        }

        // "Make a backup" offers the widgets to choose from.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pickMenu(main, R.id.mi_make_backup);
        ListView widgets = Seeds.dialogList();
        assertEquals(1, widgets.getCount());
        // Exactly one widget is offered, shown through its adapter item's toString.
        assertEquals("Ann", widgets.getAdapter().getItem(0).toString());
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }

    /**
     * Draws one frame of the pop-up as RenderView does on its surface, then measures how far right
     * of and below its place a touch still finds the item: its touch area follows the icon as drawn.
     */
    private static String reach(ActivityMain main, ActionType type) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // drawFrame is called through reflection on a canvas over a 480x800 bitmap, so that item
        // positions follow the frame just drawn.
        ReflectionHelpers.callInstanceMethod(main.gestureLayout, "drawFrame", ReflectionHelpers.ClassParameter.from(Canvas.class, canvas));
        LauncherItem item = main.widgetView.findItemByAction(type);
        Point p = main.widgetView.getItemPosition(item);
        // Counts pixels from the item's position, first rightwards and then downwards, while
        // getItemAt still returns the same item, and returns the counts as right,down.
        int right = 0, down = 0;
        while (main.widgetView.getItemAt(p.x + right, p.y) == item) right++;
        while (main.widgetView.getItemAt(p.x, p.y + down) == item) down++;
        return right + "," + down;
    }

    @Test
    public void shakeWithMovingShortcutsMovesTheIcons() {
        // Set as the app settings screen does; the phone has an accelerometer.
        PreferenceManager.getDefaultSharedPreferences(Seeds.kernel()).edit().putBoolean("APP_VEMovingShortcuts", true).commit();
        // The preference is written and the override is told about the change, in the same two
        // steps the settings screen would take.
        Seeds.kernel().getPrefsOverride().onSettingChanged("APP_VEMovingShortcuts");
        SensorManager sensors = (SensorManager) Seeds.kernel().getSystemService("sensor");
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Resetting the cached value to null lets the accelerometer added just above count for
        // this run.
        ReflectionHelpers.setStaticField(AccelerometerManager.class, "available", null); // cached once per process
        int id = Seeds.newWidgetId();
        Seeds.contactWidget(id, false, Seeds.action(ActionType.ACTION_PHONE_CALL, "5550100"),
                Seeds.action(ActionType.ACTION_SMS, "5550111"));
        ActivityMain main = open(id);
        // Opening the pop-up registers exactly one sensor listener.
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // Once the opening wobble has settled, the shortcuts stay put until the phone is shaken.
        reach(main, ActionType.ACTION_SMS);
        ShadowSystemClock.advanceBy(Duration.ofMillis(3500));
        String settled = reach(main, ActionType.ACTION_SMS);
        assertEquals(settled, reach(main, ActionType.ACTION_SMS));
        // Two readings 2 s apart, with nanosecond timestamps and the second one adding 8 on the x
        // axis, count as a shake, after which the next frame's reach must differ.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] { 0, 0, 9.8f }).setTimestamp(1_000_000_000L).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] { 8, 0, 9.8f }).setTimestamp(3_000_000_000L).build());
        assertNotEquals(settled, reach(main, ActionType.ACTION_SMS));
    }
}
