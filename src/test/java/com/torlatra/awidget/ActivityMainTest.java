package com.torlatra.awidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.shortcut.ActivityButtonSettings;
import com.torlatra.awidget.utils.MiscUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Jobs 6 (the pop-up around the widget) and 7 (its menu). */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    /** Opens the pop-up as a tap on the widget does, and lets the opening animation run to its end. */
    static ActivityMain open(int widgetId) {
        Intent intent = new Intent(WidgetSeed.kernel(), ActivityMain.class)
                .putExtra("com.torlatra.awidget.appWidgetId", widgetId)
                .putExtra("com.torlatra.awidget.widgetPos", MiscUtils.rectToString(new Rect(100, 300, 200, 400)));
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(main.gestureLayout).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        return main;
    }

    static void touch(ActivityMain main, Point p) {
        long t = SystemClock.uptimeMillis();
        main.gestureLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        main.gestureLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    static Point at(ActivityMain main, ActionType type) {
        return main.getCurrentWidgetView().getItemPosition(main.getCurrentWidgetView().findItemByAction(type));
    }

    @Test
    public void tapItemRunsItAndTapOutsideCloses() {
        int id = WidgetSeed.newWidgetId();
        WidgetSeed.contactWidget(id, false, WidgetSeed.action(ActionType.ACTION_PHONE_CALL, "5550100"),
                WidgetSeed.action(ActionType.ACTION_SMS, "5550111"));
        ActivityMain main = open(id);
        touch(main, at(main, ActionType.ACTION_SMS));
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5550111", sms.getDataString());

        // A tap on empty screen plays the closing animation; once it has ended the pop-up is gone.
        Point outside = new Point(5, 5);
        touch(main, outside);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        touch(main, outside);
        assertTrue(main.isFinishing());
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }

    @Test
    public void groupMemberOpensAsSecondLayer() {
        int id = WidgetSeed.newWidgetId();
        WidgetSeed.groupWidget(id,
                new com.torlatra.awidget.shortcut.ButtonItem[] { WidgetSeed.action(ActionType.ACTION_PHONE_CALL, "5550100") },
                new com.torlatra.awidget.shortcut.ButtonItem[] { WidgetSeed.action(ActionType.ACTION_SMS, "5550122") });
        ActivityMain main = open(id);
        // The members are the layout's first two items.
        touch(main, main.widgetView.getLayoutResult().mapPoint(0, new Point()));
        assertEquals("tel:5550100", shadowOf(main).getNextStartedActivity().getDataString());
        assertSame(main.widgetInfo, main.getCurrentWidgetInfo());

        // The second has no default shortcut: it opens as a second layer with its own shortcuts.
        touch(main, main.widgetView.getLayoutResult().mapPoint(1, new Point()));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, main.getCurrentWidgetInfo().getKind());
        assertNotSame(main.widgetView, main.getCurrentWidgetView());
        touch(main, at(main, ActionType.ACTION_SMS));
        assertEquals("smsto:5550122", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }

    /** Picks the entry with the given id from the pop-up's "more" menu. */
    static void pickMenu(ActivityMain main, int menuId) {
        touch(main, at(main, ActionType.ACTION_MORE));
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.unidialog_listview);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (MenuItems.menuIds[((MenuItem2) adapter.getItem(i)).index] == menuId) {
                View row = adapter.getView(i, null, list);
                ((View) row.findViewById(R.id.unidialog_text).getParent().getParent()).performClick();
                return;
            }
        }
        fail("no menu entry " + menuId);
    }

    @Test
    public void menuOpensEditorSettingsAndPages() {
        int id = WidgetSeed.newWidgetId();
        WidgetSeed.contactWidget(id, false, WidgetSeed.action(ActionType.ACTION_PHONE_CALL, "5550100"),
                WidgetSeed.action(ActionType.ACTION_MORE, null));
        ActivityMain main = open(id);

        pickMenu(main, R.id.mi_button_settings);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityButtonSettings.class.getName(), editor.getComponent().getClassName());
        assertEquals(id, editor.getIntExtra("com.torlatra.awidget.appWidgetId", 0));

        pickMenu(main, R.id.mi_app_settings);
        assertEquals(ActivityApplicationSettings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        pickMenu(main, R.id.mi_contact_edit);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        pickMenu(main, R.id.mi_weather3D);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("com.torlatra.weather3d"));

        pickMenu(main, R.id.mi_whats_new);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("http"));

        Dialog menu = ShadowDialog.getLatestDialog();
        pickMenu(main, R.id.mi_donate);
        assertNotSame(menu, ShadowDialog.getLatestDialog());
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }
}
